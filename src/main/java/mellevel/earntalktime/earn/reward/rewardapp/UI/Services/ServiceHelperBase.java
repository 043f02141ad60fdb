/*
 * Empty abstract class; it declares no fields, methods or constructors.
 */
package mellevel.earntalktime.earn.reward.rewardapp.UI.Services;

public abstract class ServiceHelperBase {
}
