package backend;

import static backend.StubBackend.arr;
import static backend.StubBackend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The Paytm wallet: points and balance, the redeem page, payout history and payouts. */
final class WalletHandler implements StubBackend.Area {
    @Override
    public void register(StubBackend.Routes routes) {
        // Points (as integer strings), whether the user's token carries a linked phone number,
        // and the payout rules with the number of payouts so far.
        routes.get("v3/paytm/check", call -> {
            State.User user = call.user();
            JsonObject rewards = call.state.data.rewards.deepCopy();
            rewards.addProperty("redeem_times", String.valueOf(user.payouts.size()));
            return arr(obj("user", obj("download_points", String.valueOf(user.downloadPoints),
                    "review_points", String.valueOf(user.reviewPoints),
                    "remaining_points", String.valueOf(user.remainingPoints),
                    "total_points", String.valueOf(user.totalPoints),
                    "id_number_verified", user.phone != null, "phone_number", user.phone),
                    "rewards", rewards));
        });
        routes.get("v3/offerwall/redeem-page", call -> {
            call.user();
            return arr(obj("redeem_steps", call.state.data.redeem_steps, "redeem_page", call.state.data.redeem_page));
        });
        // Payout history, newest first; status 1 completed, 2 failed, 3 processing.
        routes.get("v3/paytm/paytm-redeem", call -> {
            JsonArray history = new JsonArray();
            for (JsonObject payout : call.user().payouts) {
                history.add(payout);
            }
            return history;
        });
        // A payout of "amount" INR to the user's verified number, paid from the remaining points.
        routes.post("v3/paytm/payout", call -> {
            State.User user = call.user();
            long amount = call.number("amount");
            JsonObject rules = call.state.data.rewards;
            long cost = amount * rules.get("points_per_inr").getAsLong();
            if (user.phone == null) {
                throw new StubBackend.Fail(403, "Phone number not verified");
            } else if (amount < rules.get("min_amount").getAsLong()) {
                throw new StubBackend.Fail(400, "Amount below the minimum");
            } else if (cost > user.remainingPoints) {
                throw new StubBackend.Fail(400, "Not enough points");
            }
            String code = call.body.has("referral_code") ? call.field("referral_code").trim() : null;
            if (code != null && !FeedbackHandler.validCode(call.state, user, code)) {
                throw new StubBackend.Fail(400, "Invalid referral code");
            }
            int payouts = 0;
            for (State.User other : call.state.users.values()) {
                payouts += other.payouts.size();
            }
            user.remainingPoints -= cost;
            JsonObject payout = obj("order_id", "ORD" + (100001 + payouts),
                    "mobile_number", call.field("phone_number"), "paytm_amount", String.valueOf(amount),
                    "referral_code", code, "created_at", State.iso(System.currentTimeMillis()), "status", "1");
            user.payouts.add(0, payout);
            return obj("order_id", payout.get("order_id"), "status", 1, "remaining_points", user.remainingPoints);
        });
    }
}
