/*
 * Mutable totals for one package: foreground time in milliseconds and a launch count, both
 * starting at zero.
 */
package app.usage;

public class PackageUsage {
    public String packageName;
    public long usageMillis;
    public int launchCount;

    public PackageUsage(String packageName) {
        this.packageName = packageName;
    }
}
