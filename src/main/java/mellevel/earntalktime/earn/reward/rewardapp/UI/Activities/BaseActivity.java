/*
 * Empty abstract base class with no members; nothing here is inherited.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Activities;

public abstract class BaseActivity {
}
