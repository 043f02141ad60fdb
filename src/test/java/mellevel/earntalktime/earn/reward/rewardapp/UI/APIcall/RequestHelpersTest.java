/*
 * Runs the request helpers end to end against the stub backend on the local port, under
 * Robolectric. Each test signs a user in and sends a request whose success and error listeners
 * both write into one shared slot. await() then idles the main looper until something lands there,
 * and clears it. Assertions read either the parsed JSON reply or, for a refusal, the VolleyError's
 * status code and its JSON error body. Within a test, each request must be awaited before the next
 * is sent, or the two answers would overwrite each other in the slot.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.APIcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.firebase.auth.FirebaseAuth;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.StubBackend;
import core.AppContext;
import testsupport.TestSupport;

/** The request helpers against the running stub backend. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelpersTest {
    /**
     * Address of the backend that setUp starts; every request in this class is built from it.
     */
    private static final String BASE = "http://127.0.0.1:8765/";
    private Context context;
    /**
     * Single slot shared by both listeners; await() empties it, so each answer is read by one
     * await only.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    /**
     * ok and err fill the same slot, so a test tells success from failure only by the type that
     * arrives: JSON on success, VolleyError on failure.
     */
    private final Response.Listener<Object> ok = answer::set;
    private final Response.ErrorListener err = answer::set;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        context = RuntimeEnvironment.getApplication();
        // Gives the helpers the application context before any request is built.
        AppContext.init(context);
    }

    /** Waits for the answer, idling the main looper that Volley and the token task deliver on. */
    private Object await() throws InterruptedException {
        // Up to 1000 rounds of idling plus a 10 ms sleep, about ten seconds, before assertNotNull
        // fails the test.
        for (int i = 0; i < 1000 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // getAndSet(null) returns the answer and clears the slot in one step, so the next request
        // in the same test starts from empty.
        Object result = answer.getAndSet(null);
        assertNotNull("no answer", result);
        return result;
    }

    /**
     * Decodes a refusal's raw body with the charset named in its headers; a failure with no
     * networkResponse would throw a NullPointerException here.
     */
    private static JSONObject errorBody(Object error) throws Exception {
        VolleyError volleyError = (VolleyError) error;
        return new JSONObject(new String(volleyError.networkResponse.data,
                HttpHeaderParser.parseCharset(volleyError.networkResponse.headers)));
    }

    /**
     * User-task body: the package id plus sensor_data holding an empty accelerometer array.
     */
    private static JSONObject userTask(String packageId) throws Exception {
        return new JSONObject().put("package_id", packageId)
                .put("sensor_data", new JSONObject().put("type_accelerometer", new JSONArray()));
    }

    /**
     * Fetches the signed-in user's started offers and returns the array's first element, whose
     * "apps" list the tests inspect.
     */
    private JSONObject startedOffers() throws Exception {
        // The raw Listener cast lets the Object listener stand in for the listener type the helper
        // expects.
        AuthorizedJsonArrayRequest.sendWithToken(BASE + "v3/offerwall/app/task-started-with-details", context, (Response.Listener) ok, err);
        return ((JSONArray) await()).getJSONObject(0);
    }

    @Test
    public void tokenGetAnswersForTheSignedInUserAndTokenlessOneIsRefused() throws Exception {
        TestSupport.signIn("reader@example.com", "Test User");

        // sendWithToken attaches the signed-in user's ID token, so the backend answers with that
        // user's own record.
        AuthorizedJsonArrayRequest.sendWithToken(BASE + "v3/offerwall/androidusers/", context, (Response.Listener) ok, err);
        JSONObject user = ((JSONArray) await()).getJSONObject(0);
        assertEquals("reader@example.com", user.getString("email"));
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), user.getString("uid"));
        assertEquals("1.0", user.getString("app_version"));

        // The same endpoint through send() carries no token; the backend answers 401 with the
        // error "Missing ID token".
        AuthorizedJsonArrayRequest.send(BASE + "v3/offerwall/androidusers/", context, (Response.Listener) ok, err);
        Object refused = await();
        assertEquals(401, ((VolleyError) refused).networkResponse.statusCode);
        assertEquals("Missing ID token", errorBody(refused).getString("error"));
    }

    @Test
    public void signedSensorPostIsAcceptedAndStartsTheOffer() throws Exception {
        TestSupport.signIn("starter@example.com", "Test User");
        JSONObject params = new JSONObject().put("package_id", "com.example.wordgrid");

        // Constructing the post is enough to send it; the object itself is not kept.
        new SignedSensorJsonPost(BASE + "v3/offerwall/app/user-task", params, userTask("com.example.wordgrid"),
                context, (Response.Listener) ok, err);
        JSONObject started = (JSONObject) await();
        assertEquals(3, started.getJSONArray("task_ids").length());

        // Checks that the post really started the offer: exactly this package is listed, at "0"
        // percent.
        JSONArray apps = startedOffers().getJSONArray("apps");
        assertEquals(1, apps.length());
        assertEquals("com.example.wordgrid", apps.getJSONObject(0).getJSONObject("app").getString("package_id"));
        assertEquals("0", apps.getJSONObject(0).getString("percent_completed"));
    }

    @Test
    public void tamperedSignatureIsRefusedWithTheServersErrorBody() throws Exception {
        TestSupport.signIn("tamper@example.com", "Test User");

        // Anonymous subclass that lets the parent build the headers, then reverses the X-Signature
        // value, so the body stays the same but the signature no longer matches it.
        new SignedJsonPost(BASE + "v3/offerwall/app/user-task", userTask("com.example.budgetbook"), context,
                (Response.Listener) ok, err) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = super.getHeaders();
                headers.put("X-Signature", new StringBuilder(headers.get("X-Signature")).reverse().toString());
                return headers;
            }
        };
        Object refused = await();
        assertTrue(refused instanceof VolleyError);
        assertEquals(403, ((VolleyError) refused).networkResponse.statusCode);
        assertEquals("Bad signature", errorBody(refused).getString("error"));
        // A refused post must leave no offer started for this user.
        assertEquals(0, startedOffers().getJSONArray("apps").length());
    }
}
