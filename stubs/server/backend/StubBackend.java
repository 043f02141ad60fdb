package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server (the stub backend): a small program on the JDK's HTTP
 * server, bound to 127.0.0.1:8765 (the app's base_url setting), its state in memory, seeded from
 * data.json beside this file (path overridable with -Dstub.data=...). Tests call start(); the run
 * command is in the README ("Stand-ins").
 *
 * Requests:
 * - The user: "Authorization: Bearer <ID token>", the sign-in stand-in's unsigned JWT
 *   base64url(header).base64url(payload). whose payload names uid, email, name, phone_number
 *   (once a number is linked), iat and exp. A user's record is made on first sight, with the seed
 *   data.json "users" holds for the e-mail address. A missing, undecodable or expired token gets
 *   401; a bad one is refused on every path, a missing one only where a user is needed.
 * - The signature: "X-Signature: <hex HMAC-SHA256 of the body bytes>" under data.json
 *   "signing_key" (the app's request_signing_key setting). A request that carries one is checked
 *   (403 when wrong); the posts that credit points or change the account require one.
 * - Errors: {"error": "..."} with 400 (bad input), 401, 403, 404 (unknown path or item) or 405.
 *
 * Paths: one handler class per area registers its paths in register(Routes): UsersHandler
 * (users, configuration, times, phone check), OffersHandler, ClubsHandler, WalletHandler (Paytm
 * wallet and payouts), FeedbackHandler (feedback, referral). To add a path, add a line to its
 * area's register; for a new area, write a class like them and list it in AREAS.
 */
public final class StubBackend {
    public static final int PORT = 8765;
    /** Marks the one server per JVM: Robolectric loads this class anew in each sandbox. */
    private static final String STARTED = "stub.backend.started";
    /** Set while the network is down: a system property, for the same reason. */
    private static final String OFFLINE = "stub.backend.offline";
    private static final Area[] AREAS = {new UsersHandler(), new OffersHandler(),
            new ClubsHandler(), new WalletHandler(), new FeedbackHandler(), new MultivariateHandler()};

    private StubBackend() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stub backend on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server unless this JVM runs it already. */
    public static synchronized void start() throws IOException {
        if (System.getProperty(STARTED) != null) {
            return;
        }
        State state = State.load(Path.of(System.getProperty("stub.data", "stubs/server/backend/data.json")));
        Routes routes = new Routes();
        for (Area area : AREAS) {
            area.register(routes);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", exchange -> serve(exchange, routes, state));
        server.start();
        System.setProperty(STARTED, "true");
    }

    /**
     * Takes the network down (true) or back up: while down, each call's connection is closed with no
     * answer, so the app's request fails without a response, as with no connectivity.
     */
    public static void setOffline(boolean offline) {
        if (offline) {
            System.setProperty(OFFLINE, "true");
        } else {
            System.clearProperty(OFFLINE);
        }
    }

    /** An area of the server: registers its paths. */
    interface Area {
        void register(Routes routes);
    }

    /** Answers one call with a JsonElement (sent as JSON) or a String (sent as HTML). */
    interface Handler {
        Object handle(Call call) throws Fail;
    }

    /** Method and path (no leading or trailing slash) to handler. */
    static final class Routes {
        private final Map<String, Handler> handlers = new HashMap<>();

        void get(String path, Handler handler) {
            add("GET " + path, handler);
        }

        void post(String path, Handler handler) {
            add("POST " + path, handler);
        }

        private void add(String key, Handler handler) {
            if (handlers.put(key, handler) != null) {
                throw new IllegalStateException("Registered twice: " + key);
            }
        }
    }

    /** A refusal: status and JSON body. */
    static final class Fail extends Exception {
        final int status;
        final JsonObject body;

        Fail(int status, String error) {
            this(status, obj("error", error));
        }

        Fail(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** One request: its query, JSON body, token claims and whether it carried a good signature. */
    static final class Call {
        final State state;
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final boolean signed;
        private final JsonObject claims;

        Call(HttpExchange exchange, State state) throws IOException, Fail {
            this.state = state;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String pair : rawQuery.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            byte[] raw = exchange.getRequestBody().readAllBytes();
            body = parseBody(raw);
            claims = claims(exchange.getRequestHeaders().getFirst("Authorization"));
            String signature = exchange.getRequestHeaders().getFirst("X-Signature");
            if (signature != null && !MessageDigest.isEqual(
                    signature.getBytes(StandardCharsets.UTF_8),
                    hmac(state.data.signing_key, raw).getBytes(StandardCharsets.UTF_8))) {
                throw new Fail(403, "Bad signature");
            }
            signed = signature != null;
        }

        /** The token's user; 401 without a token. */
        State.User user() throws Fail {
            if (claims == null) {
                throw new Fail(401, "Missing ID token");
            }
            return state.user(claims);
        }

        /** The token's user, or null without a token. */
        State.User userOrNull() throws Fail {
            return claims == null ? null : user();
        }

        void requireSignature() throws Fail {
            if (!signed) {
                throw new Fail(403, "Missing signature");
            }
        }

        String param(String name) throws Fail {
            String value = query.get(name);
            if (value == null || value.isEmpty()) {
                throw new Fail(400, "Missing query parameter " + name);
            }
            return value;
        }

        /** A body field as text; 400 when absent or null. */
        String field(String name) throws Fail {
            JsonElement value = body.get(name);
            if (value == null || value.isJsonNull() || !value.isJsonPrimitive()) {
                throw new Fail(400, "Missing field " + name);
            }
            return value.getAsString();
        }

        long number(String name) throws Fail {
            try {
                return Long.parseLong(field(name));
            } catch (NumberFormatException e) {
                throw new Fail(400, "Field " + name + " is not a number");
            }
        }

        boolean flag(String name) {
            JsonElement value = body.get(name);
            return value != null && value.isJsonPrimitive() && value.getAsString().equals("true");
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        private static JsonObject parseBody(byte[] raw) throws Fail {
            if (raw.length == 0) {
                return new JsonObject();
            }
            try {
                JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) {
                    return parsed.getAsJsonObject();
                }
            } catch (JsonParseException e) {
                // refused below
            }
            throw new Fail(400, "Body is not a JSON object");
        }

        /** The payload of "Bearer <jwt>", or null without the header; 401 when it is bad. */
        private static JsonObject claims(String authorization) throws Fail {
            if (authorization == null) {
                return null;
            }
            try {
                String[] parts = authorization.replaceFirst("^Bearer ", "").split("\\.");
                JsonObject payload = JsonParser.parseString(new String(
                        Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                if (!payload.has("uid") || payload.get("exp").getAsLong() * 1000 < System.currentTimeMillis()) {
                    throw new Fail(401, "Expired or incomplete ID token");
                }
                return payload;
            } catch (RuntimeException e) {
                throw new Fail(401, "Bad ID token");
            }
        }
    }

    private static void serve(HttpExchange exchange, Routes routes, State state) throws IOException {
        if (System.getProperty(OFFLINE) != null) {
            exchange.close();
            return;
        }
        int status = 200;
        Object answer;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Handler handler = routes.handlers.get(exchange.getRequestMethod() + " " + path);
            if (handler == null) {
                boolean known = routes.handlers.containsKey("GET " + path) || routes.handlers.containsKey("POST " + path);
                throw known ? new Fail(405, "Method not allowed") : new Fail(404, "Unknown path: " + path);
            }
            answer = handler.handle(new Call(exchange, state));
        } catch (Fail fail) {
            status = fail.status;
            answer = fail.body;
        } catch (RuntimeException e) {
            status = 500;
            answer = obj("error", e.toString());
        }
        boolean html = answer instanceof String;
        byte[] bytes = (html ? (String) answer : answer.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String hmac(String key, byte[] body) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(body)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A JSON object of name, value pairs; values are JsonElements, strings, numbers or booleans. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], json(pairs[i + 1]));
        }
        return o;
    }

    /** A JSON array of the given values. */
    static JsonArray arr(Object... values) {
        JsonArray a = new JsonArray();
        for (Object value : values) {
            a.add(json(value));
        }
        return a;
    }

    private static JsonElement json(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return value == null ? com.google.gson.JsonNull.INSTANCE : new JsonPrimitive(value.toString());
    }
}
