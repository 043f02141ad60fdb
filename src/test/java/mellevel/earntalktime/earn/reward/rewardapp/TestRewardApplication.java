package mellevel.earntalktime.earn.reward.rewardapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.TestLifecycleApplication;

import backend.StubBackend;

import java.lang.reflect.Method;

/**
 * The app's Application under test (robolectric.properties names it). After each test it lets the
 * answers to requests the test left under way land while the test's screens still stand; else the
 * main looper would deliver them in the next test, before its application exists. It also brings
 * the stub backend's network back up for the next test.
 */
public class TestRewardApplication extends RewardApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        StubBackend.setOffline(false);
        for (int quiet = 0, i = 0; quiet < 5 && i < 200; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
