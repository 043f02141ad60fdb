package backend;

import static backend.StubBackend.arr;
import static backend.StubBackend.obj;

/** Feedback reasons and messages, and referral codes. */
final class FeedbackHandler implements StubBackend.Area {
    @Override
    public void register(StubBackend.Routes routes) {
        routes.get("v3/offerwall/get-feedbacks", call -> {
            call.user();
            return arr(obj("feedbacks", arr(call.state.data.feedbacks.toArray())));
        });
        routes.post("v3/offerwall/feedback", call -> {
            call.requireSignature();
            State.User user = call.user();
            String feedback = call.field("feedback").trim();
            if (feedback.isEmpty()) {
                throw new StubBackend.Fail(400, "Empty feedback");
            }
            user.feedbacks.add(feedback);
            return obj("feedback", feedback, "received", user.feedbacks.size());
        });
        // A code is good when the seed lists it or another user holds it.
        routes.post("v3/paytm/referral/valid", call -> {
            call.requireSignature();
            return obj("allow", validCode(call.state, call.user(), call.field("code").trim()));
        });
        // The share text with the user's own code, while sharing is open: the seed's switch, which
        // a user's seed may turn off for that account; else why it is closed.
        routes.get("v3/paytm/referral/referral_message", call -> {
            State.User user = call.user();
            State.UserSeed seed = user.email == null ? null : call.state.data.users.get(user.email);
            boolean allow = seed != null && seed.referral_sharing != null ? seed.referral_sharing : call.state.data.referral_sharing;
            return arr(obj("allow", allow, "message", allow
                    ? String.format(call.state.data.referral_message, user.referralCode)
                    : "Inviting friends is not open for your account"));
        });
    }

    static boolean validCode(State state, State.User user, String code) {
        if (state.data.referral_codes.contains(code)) {
            return true;
        }
        for (State.User other : state.users.values()) {
            if (other != user && other.referralCode.equalsIgnoreCase(code)) {
                return true;
            }
        }
        return false;
    }
}
