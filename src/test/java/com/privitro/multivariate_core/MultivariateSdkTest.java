/*
 * Checks the analytics SDK started by the app's Application by running activities through their
 * lifecycle and then reading what the stub backend stored. The server store keeps users per
 * package name and device id; helpers find this device's entry, its sessions and its logged
 * notification events, and polling loops give the SDK's background requests time to land. Tests
 * that change the SDK's first-run flag or API token do so on shared singletons, and the token is
 * put back in a finally block.
 */
package com.privitro.multivariate_core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.privitro.multivariate_core.db.EventDB;
import com.privitro.multivariate_core.network.RequestManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import backend.MultivariateHandler;
import backend.StubBackend;
import testsupport.TestSupport;

/** The SDK, started by the app's Application, against the running stub backend. */
@RunWith(RobolectricTestRunner.class)
public class MultivariateSdkTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Waits until one of the app's users on the server matches, idling the main looper meanwhile. */
    private JsonObject awaitUser(String what, Predicate<JsonObject> match) throws InterruptedException {
        // Up to 500 tries, idling the main looper before each look so callbacks posted there run,
        // and sleeping 20 ms so background requests reach the server: roughly ten seconds at most.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject user = findUser(match);
            if (user != null) {
                return user;
            }
            Thread.sleep(20);
        }
        // fail throws, so the return below is never reached; it only satisfies the compiler.
        fail("The server never got " + what);
        return null;
    }

    private JsonObject findUser(Predicate<JsonObject> match) {
        // users maps package name to an object keyed by device id; no entry for this package yet
        // gives null.
        JsonElement users = MultivariateHandler.store().getAsJsonObject("users").get(app.getPackageName());
        if (users != null) {
            // The first match in key order is returned.
            for (String deviceId : users.getAsJsonObject().keySet()) {
                if (match.test(users.getAsJsonObject().getAsJsonObject(deviceId))) {
                    return users.getAsJsonObject().getAsJsonObject(deviceId);
                }
            }
        }
        return null;
    }

    /**
     * Counting matches of both id and event name, rather than testing for one, lets a test prove
     * an event was stored exactly once.
     */
    private static int notificationEvents(JsonObject user, String id, String event) {
        int count = 0;
        for (JsonElement item : user.getAsJsonArray("notification_events")) {
            JsonObject logged = item.getAsJsonObject();
            if (id.equals(logged.get("id").getAsString()) && event.equals(logged.get("event").getAsString())) {
                count++;
            }
        }
        return count;
    }

    private String deviceId() {
        return MultivariateAPI.getInstance().getDeviceInfo().getDeviceId();
    }

    /** Resumes an activity and waits for this device to be a user on the server. */
    private void registerDevice() throws InterruptedException {
        // setup() resumes the activity, which is what makes the SDK send this device.
        Robolectric.buildActivity(Activity.class).setup();
        awaitUser("this device", user -> user.get("device_id").getAsString().equals(deviceId()));
    }

    private Object fcmLogged() {
        // The default "unset" tells a never-written flag from false; callers use
        // Boolean.TRUE/FALSE.equals, which "unset" matches neither way.
        return EventDB.Companion.getInstance(app).getValue("is_fcm_logged", "unset");
    }

    /** The session of the user whose Firebase uid is given, or null. */
    private static JsonObject sessionOf(JsonObject user, String uid) {
        // Sessions whose info has no uid are skipped.
        for (JsonElement session : user.getAsJsonArray("sessions")) {
            JsonObject info = session.getAsJsonObject().getAsJsonObject("info");
            if (info.has("uid") && info.get("uid").getAsString().equals(uid)) {
                return session.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void resumedActivitySendsSessionWithSignedInUser() throws Exception {
        TestSupport.signIn("sdk.session@example.com", "Session Tester");
        // The uid picks this sign-in's session out of any others the same device sent.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        JsonObject session = sessionOf(awaitUser("the session", u -> sessionOf(u, uid) != null), uid);
        // The session names the resumed activity by its local class name and carries the signed-in
        // email and display name.
        assertEquals(activity.getLocalClassName(), session.get("screen_name").getAsString());
        assertEquals("sdk.session@example.com", session.getAsJsonObject("info").get("email_id").getAsString());
        assertEquals("Session Tester", session.getAsJsonObject("info").get("name").getAsString());
    }

    @Test
    public void firstRunRegistersPackageThenUser() throws Exception {
        // Forces the first-run path, which registers the package and then the user.
        RequestManager.INSTANCE.setFirstTime(true);

        registerDevice();

        // The package entry lists this device among its users.
        JsonObject pkg = MultivariateHandler.store().getAsJsonObject("packages").getAsJsonObject(app.getPackageName());
        assertEquals(app.getPackageName(), pkg.get("package_name").getAsString());
        assertTrue(pkg.getAsJsonArray("users").contains(new JsonPrimitive(deviceId())));

        // A second start in the same run finds the user on the server; that answer ends
        // registration, so later resumes send none.
        TestSupport.await("the first registration to end", () -> !RequestManager.INSTANCE.isFirstTime());
        // Setting the flag again makes the next resume rerun registration; the wait proves it ends
        // now that the server knows the user.
        RequestManager.INSTANCE.setFirstTime(true);
        Robolectric.buildActivity(Activity.class).setup();
        TestSupport.await("the second registration to end", () -> !RequestManager.INSTANCE.isFirstTime());
    }

    @Test
    public void failedTokenSendIsSentAgainOnTheNextResume() throws Exception {
        // getResult is read without waiting, so the token task must already be complete here.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Predicate<JsonObject> hasToken = u -> u.has("fcm_token") && u.get("fcm_token").getAsString().equals(token);
        registerDevice();
        // The start's send and a resume's resend may both be under way: let them land first.
        awaitUser("the token", hasToken);
        // Waits for the flag to become true, then 500 ms more, so no earlier successful send can
        // overwrite the false set below.
        for (int i = 0; i < 500 && !Boolean.TRUE.equals(fcmLogged()); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(500);
        String apiToken = MultivariateAPI.TOKEN;
        // A wrong API token makes the send fail and the flag turn false; the finally block
        // restores the real token so the resend and later tests can succeed.
        MultivariateAPI.TOKEN = "not-the-api-token";
        try {
            RequestManager.INSTANCE.sendTokenToServer(token);
            for (int i = 0; i < 500 && !Boolean.FALSE.equals(fcmLogged()); i++) {
                Thread.sleep(20);
            }
            assertEquals(false, fcmLogged());
        } finally {
            MultivariateAPI.TOKEN = apiToken;
        }

        // The next resume finds the flag false and sends the token again, which sets it true.
        Robolectric.buildActivity(Activity.class).setup();

        for (int i = 0; i < 500 && !Boolean.TRUE.equals(fcmLogged()); i++) {
            Thread.sleep(20);
        }
        assertEquals(true, fcmLogged());
    }

    @Test
    public void notificationIntentLogsTheOpen() throws Exception {
        registerDevice();
        Intent opened = new Intent(app, Activity.class).setAction(Intent.ACTION_MAIN)
                .putExtra("type", "FCM_PUSH").putExtra("id", "push-17").putExtra("campaign", "spring");

        // FCM_PUSH extras with an id make the SDK log an open of that notification.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class, opened).setup();

        awaitUser("the open event", u -> notificationEvents(u, "push-17", "BACKGROUND_OPEN") > 0);
        // Recreated, e.g. on rotation, with the same intent: the open is not logged again.
        controller.recreate();
        // recreate() delivers the same intent again; after a second for any request to land,
        // exactly one open must be stored.
        Thread.sleep(1000);
        assertEquals(1, notificationEvents(findUser(u -> u.get("device_id").getAsString().equals(deviceId())), "push-17", "BACKGROUND_OPEN"));
    }

    @Test
    public void deepLinkIntentOpensTheNamedScreen() {
        // The MV_ANALYTICS action with type DEEP_LINK and action_screen makes the SDK start the
        // named activity.
        Intent link = new Intent(app, Activity.class).setAction("MV_ANALYTICS").putExtra("type", "DEEP_LINK")
                .putExtra("id", "link-3").putExtra("action_screen", FragmentActivity.class.getName());

        Activity activity = Robolectric.buildActivity(Activity.class, link).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), started.getComponent().getClassName());
        // Handled once: a later CREATE of the same intent does not route again.
        assertNull(activity.getIntent().getAction());
        // Clearing the action and setting processed on the intent is how a repeat is recognised.
        assertTrue(activity.getIntent().getBooleanExtra("processed", false));
    }

    @Test
    public void fcmListenerReceivesTheToken() {
        AtomicReference<String> received = new AtomicReference<>();
        MultivariateAPI.getInstance().setFcmListener(received::set);

        // The token reaches the listener only after the main looper is idled, so the check follows
        // the idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), received.get());
    }
}
