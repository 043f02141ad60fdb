package backend;

import static backend.StubBackend.arr;
import static backend.StubBackend.obj;

import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

/** Users and their devices, configuration, server times, and the phone number check. */
final class UsersHandler implements StubBackend.Area {
    @Override
    public void register(StubBackend.Routes routes) {
        // The version gate and ban flag of the splash and sign-in screens. The current version is
        // data.json's unless -Dstub.app_version (a JVM-wide setting, also for tests) names another.
        routes.get("v3/offerwall/androidusers", call -> {
            State.User user = call.user();
            return arr(obj("uid", user.uid, "email", user.email, "app_version",
                    System.getProperty("stub.app_version", call.state.data.app_version), "is_block", user.blocked));
        });
        // Device registration after sign-in; the body is the device's build fields and sensor data.
        routes.post("v3/offerwall/androidusers", call -> {
            call.requireSignature();
            State.User user = call.user();
            if (user.email == null) {
                throw new StubBackend.Fail(400, obj("email", "This account has no e-mail address."));
            }
            if (user.blocked) {
                throw new StubBackend.Fail(403, "Account blocked");
            }
            JsonObject device = call.body.deepCopy();
            device.remove("sensor_data");
            if (!user.devices.contains(device)) {
                user.devices.add(device);
            }
            return obj("uid", user.uid, "email", user.email, "devices", user.devices.size());
        });
        routes.get("v3/offerwall/config/site", call -> arr(obj("site", call.state.data.site)));
        routes.get("offerwall/config/privacy_policy",
                call -> obj("privacy_policy", call.state.data.privacy_policy));
        // The page the privacy_policy URL names.
        routes.get("pages/privacy-policy", call -> call.state.data.privacy_policy_text);
        // The server time; with ?app=<package>, also the install time recorded for the user's
        // offer ("0" before its install step is done).
        routes.get("v3/offerwall/get_times", call -> {
            JsonObject times = obj("server_timestamp", String.valueOf(System.currentTimeMillis()));
            if (call.query.containsKey("app")) {
                State.Progress progress = call.user().offers.get(call.param("app"));
                times.addProperty("android_timestamp", String.valueOf(progress == null ? 0 : progress.installTime));
            }
            return arr(times);
        });
        // A number may be claimed by a limited number of accounts.
        routes.post("v3/offerwall/number_verify/check_number", call -> {
            call.requireSignature();
            State.User user = call.user();
            String number = call.field("number");
            if (!number.matches("\\d{10}")) {
                throw new StubBackend.Fail(400, "Invalid number");
            }
            Set<String> claims = call.state.numberClaims.computeIfAbsent(number, n -> new LinkedHashSet<>());
            if (!claims.contains(user.uid) && claims.size() >= call.state.data.max_accounts_per_number) {
                throw new StubBackend.Fail(400, "Number already in use by many devices");
            }
            claims.add(user.uid);
            return obj("number", number, "accounts", claims.size());
        });
    }
}
