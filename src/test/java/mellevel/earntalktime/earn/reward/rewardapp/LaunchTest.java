package mellevel.earntalktime.earn.reward.rewardapp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubBackend;
import testsupport.TestSupport;

/**
 * The program's start, and the README's run command: starts the stub backend and launches the
 * manifest's launcher activity in Robolectric (or, with -Dstart=<Activity>, that screen behind the
 * splash gates, signed in as the demo user), follows each screen it opens, prints the screen's
 * class and visible texts, and saves a PNG of each under target/screens/ (drawn when run, as
 * run-app does, with -Drobolectric.graphicsMode=NATIVE; the suite keeps one graphics mode, so that
 * all its tests share one sandbox and with it the stub backend's state).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final File screens = new File("target/screens");

    @Test
    public void launcherStartsAndShowsItsFirstScreen() throws Exception {
        StubBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        String start = System.getProperty("start");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (start != null) {
            TestSupport.signIn("demo@example.com", "Demo User");
            intent = new Intent().setClassName(app, start.contains(".") ? start : getClass().getPackage().getName() + ".UI.Activities." + start);
        }
        screens.mkdirs();
        List<String> first = null;
        Dialog lastDialog = null;
        for (int n = 1; intent != null && n <= 8; n++) {
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            List<String> texts = show(n + "-" + activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            first = first == null ? texts : first;
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                show(n + "-" + activity.getClass().getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
                lastDialog = dialog;
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            next = next != null ? next : shadowOf(app).getNextStartedActivity();
            if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("-> leaves the app: " + next);
                next = null;
            }
            intent = next;
        }
        assertFalse("the first screen shows no text", first == null || first.isEmpty());
    }

    /** Lets timers run and the stub backend answer. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(200);
        }
    }

    /** Prints the visible texts of a window and saves it as a PNG. */
    private List<String> show(String name, View root) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("== " + name + ": " + texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
