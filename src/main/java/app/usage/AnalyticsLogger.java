/*
 * Records screen views and button clicks identified by a string.
 */
package app.usage;

public interface AnalyticsLogger {
    void logScreen(String fragment);

    void logButtonClick(String click);
}
