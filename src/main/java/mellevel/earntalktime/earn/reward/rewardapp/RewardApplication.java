package mellevel.earntalktime.earn.reward.rewardapp;

import android.app.Application;

import com.privitro.multivariate_core.MultivariateAPI;

/** Starts the analytics SDK, which no screen starts. */
public class RewardApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MultivariateAPI.start(this);
    }
}
