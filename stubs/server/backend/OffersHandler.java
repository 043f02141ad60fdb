package backend;

import static backend.StubBackend.arr;
import static backend.StubBackend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Offers: starting one, its steps, the in-progress and completed lists, and step tracking. */
final class OffersHandler implements StubBackend.Area {
    @Override
    public void register(StubBackend.Routes routes) {
        routes.post("v3/offerwall/app/user-task", call -> {
            call.requireSignature();
            State.User user = call.user();
            State.Offer offer = offer(call.state, call.field("package_id"));
            State.Progress progress = user.offers.get(offer.package_id);
            if (progress == null) {
                progress = call.state.startOffer(offer);
                user.offers.put(offer.package_id, progress);
            }
            return obj("package_id", offer.package_id, "started_at", progress.startedAt,
                    "task_ids", arr(progress.ids.toArray()));
        });
        // The offer and the user's steps; server_time_stamp is when the user started it, so an
        // install before it does not count.
        routes.get("v3/offerwall/app/task-detail", call -> {
            State.User user = call.user();
            State.Offer offer = offer(call.state, call.param("app"));
            State.Progress progress = user.offers.get(offer.package_id);
            if (progress == null) {
                throw new StubBackend.Fail(404, "Offer not started");
            }
            JsonArray details = new JsonArray();
            for (int i = 0; i < progress.defs.size(); i++) {
                State.StepDef def = progress.defs.get(i);
                details.add(obj("id", progress.ids.get(i), "completed", progress.done(i),
                        "completed_time", progress.completedTimes.get(i),
                        "subtask", obj("task_item", def.task_item, "text", def.text,
                                "percent_of_points", String.valueOf(def.percent_of_points),
                                "time", def.time, "order", String.valueOf(i + 1), "unit", def.unit)));
            }
            return arr(obj("app", app(offer), "details", details,
                    "server_time_stamp", String.valueOf(progress.startedAt),
                    "percent_completed", String.valueOf(percent(progress))));
        });
        routes.get("v3/offerwall/app/task-started-with-details", call -> {
            JsonArray apps = new JsonArray();
            for (Map.Entry<String, State.Progress> e : call.user().offers.entrySet()) {
                if (!e.getValue().complete()) {
                    apps.add(obj("app", app(offer(call.state, e.getKey())),
                            "percent_completed", String.valueOf(percent(e.getValue()))));
                }
            }
            return arr(obj("apps", apps));
        });
        routes.get("v3/offerwall/app/completed", call -> {
            JsonArray apps = new JsonArray();
            for (Map.Entry<String, State.Progress> e : call.user().offers.entrySet()) {
                if (e.getValue().complete()) {
                    JsonObject app = app(offer(call.state, e.getKey()));
                    app.addProperty("download_count", String.valueOf(installs(call.state, e.getKey())));
                    apps.add(app);
                }
            }
            return apps;
        });
        // The store button's click (unsigned), or the install step done (signed).
        routes.post("v3/offerwall/download-track", call -> {
            State.User user = call.user();
            State.StepRef step = step(user, call.field("task_id"), "install");
            if (call.flag("install_verified")) {
                call.requireSignature();
                long installTime = call.number("android_timestamp");
                boolean first = !step.progress.done(step.index);
                int credited = State.complete(user, step);
                if (first) {
                    step.progress.installTime = installTime;
                }
                return done(user, step, credited);
            }
            if (!call.flag("download_button_clicked")) {
                throw new StubBackend.Fail(400, "Nothing to track");
            }
            step.progress.downloadClickedAt = System.currentTimeMillis();
            return obj("task_id", call.field("task_id"), "download_button_clicked", true);
        });
        routes.post("v3/offerwall/keep-track", call -> track(call, "keep"));
        routes.post("v3/offerwall/use-track", call -> track(call, "use"));
    }

    private static Object track(StubBackend.Call call, String kind) throws StubBackend.Fail {
        call.requireSignature();
        State.User user = call.user();
        State.StepRef step = step(user, call.field("task_id"), kind);
        return done(user, step, State.complete(user, step));
    }

    /** The user's offer step with this id, of this kind. */
    private static State.StepRef step(State.User user, String taskId, String kind) throws StubBackend.Fail {
        State.StepRef step = State.find(user, taskId);
        if (step == null || step.club) {
            throw new StubBackend.Fail(404, "Unknown task " + taskId);
        }
        if (!step.kind().equalsIgnoreCase(kind)) {
            throw new StubBackend.Fail(400, "Task " + taskId + " is not a " + kind + " step");
        }
        return step;
    }

    static JsonObject done(State.User user, State.StepRef step, int credited) {
        return obj("task_id", step.progress.ids.get(step.index), "completed", true,
                "points_credited", credited, "remaining_points", user.remainingPoints);
    }

    private static State.Offer offer(State state, String packageId) throws StubBackend.Fail {
        for (State.Offer offer : state.data.offers) {
            if (offer.package_id.equals(packageId)) {
                return offer;
            }
        }
        throw new StubBackend.Fail(404, "Unknown offer " + packageId);
    }

    private static JsonObject app(State.Offer offer) {
        return obj("app_name", offer.app_name, "package_id", offer.package_id,
                "points", String.valueOf(offer.points), "app_icon", offer.app_icon,
                "download_url", offer.download_url);
    }

    /** The share of the offer's points earned so far. */
    private static int percent(State.Progress progress) {
        int sum = 0;
        for (int i = 0; i < progress.defs.size(); i++) {
            if (progress.done(i)) {
                sum += progress.defs.get(i).percent_of_points;
            }
        }
        return sum;
    }

    /** How many users have installed the offer's app through it. */
    private static int installs(State state, String packageId) {
        int n = 0;
        for (State.User user : state.users.values()) {
            State.Progress p = user.offers.get(packageId);
            if (p != null && p.installTime != 0) {
                n++;
            }
        }
        return n;
    }
}
