/*
 * Registers the club routes: each handler reads the caller through call.user() and the seeded
 * clubs in call.state.data, and keeps the user's progress in user.clubs, which maps a club id to a
 * map from package id to State.Progress filled in when the user joins. register_task must come
 * before club_detail_app and get_time, which answer 404 until the club is joined. The POST
 * tracking routes require a signature, complete a step through State.complete and answer with
 * OffersHandler.done.
 */
package backend;

import static backend.StubBackend.arr;
import static backend.StubBackend.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Clubs: the list with the user's progress ("2" not joined, "1" joined, "3" every step done),
 * joining, a club's apps and an app's steps, and step tracking.
 */
final class ClubsHandler implements StubBackend.Area {
    @Override
    public void register(StubBackend.Routes routes) {
        routes.get("club_type/club_list", call -> {
            State.User user = call.user();
            JsonArray clubs = new JsonArray();
            for (State.Club club : call.state.data.clubs) {
                Map<String, State.Progress> apps = user.clubs.get(club.id);
                // A club with no progress map gives "2"; a joined club gives "3" only when every
                // app's Progress is complete, so one unfinished app out of three keeps "1".
                String progress = apps == null ? "2" : complete(apps) ? "3" : "1";
                clubs.add(obj("id", club.id, "name", club.name, "points", String.valueOf(club.points()),
                        "total_apps", String.valueOf(club.apps.size()), "progress_by_user", progress));
            }
            return clubs;
        });
        // Joining: every app's steps are made for the user.
        routes.get("club_type/register_task", call -> {
            State.User user = call.user();
            State.Club club = club(call);
            if (!user.clubs.containsKey(club.id)) {
                long now = System.currentTimeMillis();
                Map<String, State.Progress> apps = new LinkedHashMap<>();
                for (State.ClubApp app : club.apps) {
                    apps.put(app.package_id, call.state.startClubApp(app, now));
                }
                user.clubs.put(club.id, apps);
                user.clubJoined.put(club.id, now);
            }
            return arr(obj("club_id", club.id, "registered_at", String.valueOf(user.clubJoined.get(club.id))));
        });
        // A club's apps; an app can be started once the club is joined and the app before it is done.
        routes.get("club_type/club_detail_all", call -> {
            State.User user = call.user();
            State.Club club = club(call);
            Map<String, State.Progress> progress = user.clubs.get(club.id);
            JsonArray apps = new JsonArray();
            boolean open = progress != null;
            for (State.ClubApp app : club.apps) {
                State.Progress p = progress == null ? null : progress.get(app.package_id);
                apps.add(obj("app_name", app.app_name, "app_icon", app.app_icon, "package_id", app.package_id,
                        "download_url", app.download_url, "can_start", open,
                        "app_total_subtasks", String.valueOf(app.steps.size()),
                        "app_completed_subtasks", String.valueOf(p == null ? 0 : p.doneCount())));
                // After the first app, can_start follows whether the previous app is complete; the
                // first app opens on joining alone.
                open = p != null && p.complete();
            }
            return arr(obj("club_id", club.id, "name", club.name, "apps", apps));
        });
        // A joined club app's steps; server_time_stamp is when the user joined.
        routes.get("club_type/club_detail_app", call -> {
            State.User user = call.user();
            State.ClubApp app = app(call);
            State.Progress p = progress(user, call);
            JsonArray subtasks = new JsonArray();
            for (int i = 0; i < p.defs.size(); i++) {
                State.StepDef def = p.defs.get(i);
                subtasks.add(obj("id", p.ids.get(i), "completed", p.done(i), "completed_time", p.completedTimes.get(i),
                        "task", obj("task_item", def.task_item, "text", def.text, "time", def.time, "unit", def.unit)));
            }
            JsonObject appObject = obj("package_id", app.package_id, "app_name", app.app_name,
                    "app_icon", app.app_icon, "app_total_subtasks", String.valueOf(p.defs.size()),
                    "app_completed_subtasks", String.valueOf(p.doneCount()));
            return arr(obj("app", appObject, "subtasks", subtasks, "server_time_stamp", String.valueOf(p.startedAt)));
        });
        // The server time and the install time recorded for the club app ("0" before).
        routes.get("club_type/get_time", call -> {
            State.Progress p = progress(call.user(), call);
            return arr(obj("android_timestamp", String.valueOf(p.installTime),
                    "server_time_stamp", String.valueOf(System.currentTimeMillis())));
        });
        // ops DOWNLOAD: the store button's click; ops INSTALL: the install step done.
        routes.post("club_type/download_track", call -> {
            call.requireSignature();
            State.User user = call.user();
            State.StepRef step = step(user, call.field("task_id"), "install");
            String ops = call.field("ops");
            if (ops.equals("DOWNLOAD")) {
                step.progress.downloadClickedAt = System.currentTimeMillis();
                return obj("task_id", call.field("task_id"), "ops", ops);
            } else if (!ops.equals("INSTALL")) {
                throw new StubBackend.Fail(400, "Unknown ops " + ops);
            }
            long installTime = call.number("android_timestamp");
            boolean first = !step.progress.done(step.index);
            int credited = State.complete(user, step);
            if (first) {
                step.progress.installTime = installTime;
            }
            return OffersHandler.done(user, step, credited);
        });
        routes.post("club_type/keep_track", call -> track(call, "keep"));
        routes.post("club_type/use_track", call -> track(call, "use"));
    }

    private static Object track(StubBackend.Call call, String kind) throws StubBackend.Fail {
        call.requireSignature();
        State.User user = call.user();
        State.StepRef step = step(user, call.field("task_id"), kind);
        return OffersHandler.done(user, step, State.complete(user, step));
    }

    private static State.StepRef step(State.User user, String taskId, String kind) throws StubBackend.Fail {
        State.StepRef step = State.find(user, taskId);
        if (step == null || !step.club) {
            throw new StubBackend.Fail(404, "Unknown club task " + taskId);
        }
        if (!step.kind().equalsIgnoreCase(kind)) {
            throw new StubBackend.Fail(400, "Task " + taskId + " is not a " + kind + " step");
        }
        return step;
    }

    private static boolean complete(Map<String, State.Progress> apps) {
        for (State.Progress p : apps.values()) {
            if (!p.complete()) {
                return false;
            }
        }
        return true;
    }

    private static State.Club club(StubBackend.Call call) throws StubBackend.Fail {
        String id = call.param("club_id");
        for (State.Club club : call.state.data.clubs) {
            if (club.id.equals(id)) {
                return club;
            }
        }
        throw new StubBackend.Fail(404, "Unknown club " + id);
    }

    private static State.ClubApp app(StubBackend.Call call) throws StubBackend.Fail {
        String packageId = call.param("package_id");
        for (State.ClubApp app : club(call).apps) {
            if (app.package_id.equals(packageId)) {
                return app;
            }
        }
        throw new StubBackend.Fail(404, "Unknown club app " + packageId);
    }

    /** The user's progress on the club app named by club_id and package_id; 404 before joining. */
    private static State.Progress progress(State.User user, StubBackend.Call call) throws StubBackend.Fail {
        State.ClubApp app = app(call);
        Map<String, State.Progress> apps = user.clubs.get(club(call).id);
        if (apps == null) {
            throw new StubBackend.Fail(404, "Club not joined");
        }
        return apps.get(app.package_id);
    }
}
