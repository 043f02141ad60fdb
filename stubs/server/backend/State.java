package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub backend's state: the seed read from data.json (field names are its keys) and the
 * users' records made as they are first seen. Only the server's one dispatcher thread touches it.
 */
final class State {
    final Data data;
    final Map<String, User> users = new LinkedHashMap<>();
    /** Phone number -> uids that asked to verify it. */
    final Map<String, Set<String>> numberClaims = new HashMap<>();
    private int nextStepId = 1000;

    private State(Data data) {
        this.data = data;
        data.numbers_in_use.forEach((number, uids) -> numberClaims.put(number, new LinkedHashSet<>(uids)));
    }

    static State load(Path file) throws IOException {
        return new State(new Gson().fromJson(Files.readString(file, StandardCharsets.UTF_8), Data.class));
    }

    /** The seed. */
    static final class Data {
        String signing_key;
        String app_version;
        String site;
        String privacy_policy;
        String privacy_policy_text;
        JsonObject rewards;
        String redeem_page;
        String redeem_steps;
        List<String> feedbacks;
        boolean referral_sharing;
        String referral_message;
        List<String> referral_codes;
        int max_accounts_per_number;
        Map<String, List<String>> numbers_in_use;
        Map<String, UserSeed> users;
        List<Offer> offers;
        List<Club> clubs;
    }

    /** Seed of a user, by e-mail address. */
    static final class UserSeed {
        boolean is_block;
        /** Overrides the seed's referral_sharing for this account when set. */
        Boolean referral_sharing;
        int download_points;
        int review_points;
        /** Earlier payouts, as v3/paytm/paytm-redeem lists them. */
        List<JsonObject> payouts;
    }

    /** A step as the seed describes it: kind (install, keep, use), amount (time) in unit. */
    static final class StepDef {
        String task_item;
        String text;
        String time;
        String unit;
        int percent_of_points;
        int points;
    }

    static final class Offer {
        String package_id;
        String app_name;
        String app_icon;
        String download_url;
        int points;
        List<StepDef> steps;
    }

    static final class Club {
        String id;
        String name;
        List<ClubApp> apps;

        int points() {
            int sum = 0;
            for (ClubApp app : apps) {
                for (StepDef step : app.steps) {
                    sum += step.points;
                }
            }
            return sum;
        }
    }

    static final class ClubApp {
        String package_id;
        String app_name;
        String app_icon;
        String download_url;
        List<StepDef> steps;
    }

    static final class User {
        final String uid;
        final String referralCode;
        String email;
        String name;
        String phone;
        boolean blocked;
        int downloadPoints;
        int reviewPoints;
        int totalPoints;
        int remainingPoints;
        final List<JsonObject> devices = new ArrayList<>();
        /** Started offers by package, in start order. */
        final Map<String, Progress> offers = new LinkedHashMap<>();
        /** Joined clubs by club id; each app's progress by package. */
        final Map<String, Map<String, Progress>> clubs = new HashMap<>();
        final Map<String, Long> clubJoined = new HashMap<>();
        final List<JsonObject> payouts = new ArrayList<>();
        final List<String> feedbacks = new ArrayList<>();

        User(String uid, String referralCode) {
            this.uid = uid;
            this.referralCode = referralCode;
        }

        void credit(int points) {
            downloadPoints += points;
            totalPoints += points;
            remainingPoints += points;
        }
    }

    /** One user's run through the steps of one app (an offer or a club app). */
    static final class Progress {
        final long startedAt;
        final List<StepDef> defs;
        /** Per step: id, completed, completed_time (ISO-8601) or null. */
        final List<String> ids = new ArrayList<>();
        final List<String> completedTimes = new ArrayList<>();
        /** The install time the device reported when the install step was done; 0 before. */
        long installTime;
        long downloadClickedAt;
        /** Points of step i: a share of the offer's, or the club step's own. */
        final int[] stepPoints;

        Progress(long startedAt, List<StepDef> defs, int[] stepPoints, State state) {
            this.startedAt = startedAt;
            this.defs = defs;
            this.stepPoints = stepPoints;
            for (int i = 0; i < defs.size(); i++) {
                ids.add(String.valueOf(state.nextStepId++));
                completedTimes.add(null);
            }
        }

        boolean done(int i) {
            return completedTimes.get(i) != null;
        }

        int doneCount() {
            int n = 0;
            for (int i = 0; i < defs.size(); i++) {
                if (done(i)) {
                    n++;
                }
            }
            return n;
        }

        boolean complete() {
            return doneCount() == defs.size();
        }
    }

    /** A step of a user found by its id. */
    static final class StepRef {
        final Progress progress;
        final int index;
        final boolean club;

        StepRef(Progress progress, int index, boolean club) {
            this.progress = progress;
            this.index = index;
            this.club = club;
        }

        String kind() {
            return progress.defs.get(index).task_item;
        }
    }

    /** The token's user, made on first sight; name, e-mail and phone follow the latest token. */
    User user(JsonObject claims) {
        String uid = claims.get("uid").getAsString();
        User user = users.get(uid);
        if (user == null) {
            user = new User(uid, "MEL" + (1001 + users.size()));
            UserSeed seed = claims.has("email") ? data.users.get(claims.get("email").getAsString()) : null;
            if (seed != null) {
                user.blocked = seed.is_block;
                user.reviewPoints = seed.review_points;
                user.totalPoints = user.remainingPoints = seed.review_points;
                user.credit(seed.download_points);
                if (seed.payouts != null) {
                    user.payouts.addAll(seed.payouts);
                }
            }
            users.put(uid, user);
        }
        user.email = claims.has("email") ? claims.get("email").getAsString() : null;
        user.name = claims.has("name") ? claims.get("name").getAsString() : null;
        user.phone = claims.has("phone_number") ? claims.get("phone_number").getAsString() : null;
        return user;
    }

    Progress startOffer(Offer offer) {
        int[] points = new int[offer.steps.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = offer.points * offer.steps.get(i).percent_of_points / 100;
        }
        return new Progress(System.currentTimeMillis(), offer.steps, points, this);
    }

    Progress startClubApp(ClubApp app, long joinedAt) {
        int[] points = new int[app.steps.size()];
        for (int i = 0; i < points.length; i++) {
            points[i] = app.steps.get(i).points;
        }
        return new Progress(joinedAt, app.steps, points, this);
    }

    static StepRef find(User user, String taskId) {
        for (Progress p : user.offers.values()) {
            if (p.ids.contains(taskId)) {
                return new StepRef(p, p.ids.indexOf(taskId), false);
            }
        }
        for (Map<String, Progress> apps : user.clubs.values()) {
            for (Progress p : apps.values()) {
                if (p.ids.contains(taskId)) {
                    return new StepRef(p, p.ids.indexOf(taskId), true);
                }
            }
        }
        return null;
    }

    /**
     * Marks the step done and credits its points, once; the steps before it must be done.
     * Returns the points credited (0 when it was done already).
     */
    static int complete(User user, StepRef step) throws StubBackend.Fail {
        Progress p = step.progress;
        if (p.done(step.index)) {
            return 0;
        }
        for (int i = 0; i < step.index; i++) {
            if (!p.done(i)) {
                throw new StubBackend.Fail(400, "Previous step not completed");
            }
        }
        p.completedTimes.set(step.index, iso(System.currentTimeMillis()));
        user.credit(p.stepPoints[step.index]);
        return p.stepPoints[step.index];
    }

    static String iso(long millis) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(Instant.ofEpochMilli(millis).atOffset(ZoneOffset.UTC));
    }
}
