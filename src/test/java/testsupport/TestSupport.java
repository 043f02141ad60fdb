package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.function.BooleanSupplier;

/** What the screen tests share: a user signed in through the stand-ins, and waiting on the looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Signs in as the account picker's answer for this address would (the stub backend makes the user). */
    public static void signIn(String email, String name) {
        Intent picked = new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
        String idToken = GoogleSignIn.getSignedInAccountFromIntent(picked).getResult().getIdToken();
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken, null));
    }

    /**
     * Idles the main looper (where Volley and the tasks deliver) until the condition holds, or fails
     * after about ten seconds.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        fail("Timed out waiting for " + what);
    }
}
