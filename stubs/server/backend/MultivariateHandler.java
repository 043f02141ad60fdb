package backend;

import static backend.StubBackend.obj;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The analytics SDK's paths (com.privitro.multivariate_core.network.EventAPI), under multivariate/.
 * Each call names the SDK's API token in query "token" (401 unless it is TOKEN, the app's
 * multivariate_token setting) and in "hash" the hex HMAC-SHA256 under HASH_KEY (the app's
 * multivariate_hash_key setting) of its body as Gson writes it (403 when wrong). A package is kept
 * by its package_name and a user (a device of the app) by query "package" and its device_id; a
 * package it has already gets 409 and a user 400, the answers the SDK's RequestManager takes as
 * registered. Sessions and events go into the lists of the user named by
 * "package" and "device_id", a token into its fcm_token; 404 for a package or user not registered.
 */
public final class MultivariateHandler implements StubBackend.Area {
    static final String TOKEN = "mv-local-token";
    static final String HASH_KEY = "mv-local-hash-key";
    /** "packages": package name -> package; "users": package name -> device id -> user. */
    private static final JsonObject STORE = obj("packages", new JsonObject(), "users", new JsonObject());

    @Override
    public void register(StubBackend.Routes routes) {
        routes.post("multivariate/packages", call -> {
            JsonObject body = checked(call);
            String name = call.field("package_name");
            synchronized (STORE) {
                if (STORE.getAsJsonObject("packages").has(name)) {
                    throw new StubBackend.Fail(409, "Package already registered");
                }
                STORE.getAsJsonObject("packages").add(name, body);
                STORE.getAsJsonObject("users").add(name, new JsonObject());
            }
            return obj("package_name", name);
        });
        routes.post("multivariate/users", call -> {
            JsonObject body = checked(call);
            String deviceId = call.field("device_id");
            synchronized (STORE) {
                JsonObject users = users(call.param("package"));
                if (users.has(deviceId)) {
                    throw new StubBackend.Fail(400, "User already registered");
                }
                users.add(deviceId, body);
                STORE.getAsJsonObject("packages").getAsJsonObject(call.param("package"))
                        .getAsJsonArray("users").add(deviceId);
            }
            return obj("device_id", deviceId);
        });
        routes.post("multivariate/sessions", call -> append(call, "sessions"));
        routes.post("multivariate/events", call -> append(call, "events"));
        routes.post("multivariate/key-value-events", call -> append(call, "key_value_events"));
        routes.post("multivariate/notification-events", call -> append(call, "notification_events"));
        routes.post("multivariate/tokens", call -> {
            checked(call);
            String token = call.field("token");
            synchronized (STORE) {
                user(call).addProperty("fcm_token", token);
            }
            return obj("token", token);
        });
    }

    /** A copy of what the SDK has sent, as STORE holds it. */
    public static JsonObject store() {
        synchronized (STORE) {
            return STORE.deepCopy();
        }
    }

    /** The body, once the token and the hash are right. */
    private static JsonObject checked(StubBackend.Call call) throws StubBackend.Fail {
        if (!TOKEN.equals(call.query.get("token"))) {
            throw new StubBackend.Fail(401, "Bad API token");
        }
        String json = new Gson().toJson(call.body);
        if (!StubBackend.hmac(HASH_KEY, json.getBytes(StandardCharsets.UTF_8)).equals(call.query.get("hash"))) {
            throw new StubBackend.Fail(403, "Bad hash");
        }
        return call.body;
    }

    private static JsonObject users(String packageName) throws StubBackend.Fail {
        JsonElement users = STORE.getAsJsonObject("users").get(packageName);
        if (users == null) {
            throw new StubBackend.Fail(404, "Unknown package: " + packageName);
        }
        return users.getAsJsonObject();
    }

    private static JsonObject user(StubBackend.Call call) throws StubBackend.Fail {
        JsonElement user = users(call.param("package")).get(call.param("device_id"));
        if (user == null) {
            throw new StubBackend.Fail(404, "Unknown user");
        }
        return user.getAsJsonObject();
    }

    private static JsonObject append(StubBackend.Call call, String list) throws StubBackend.Fail {
        JsonObject body = checked(call);
        synchronized (STORE) {
            JsonObject user = user(call);
            if (!user.has(list)) {
                user.add(list, new JsonArray());
            }
            user.getAsJsonArray(list).add(body);
            return obj(list, user.getAsJsonArray(list).size());
        }
    }
}
