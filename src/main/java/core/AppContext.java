package core;

import android.content.Context;

/**
 * Keeps the application context for the request helpers (UI.APIcall), so that their shared
 * request queue outlives the screen or service that first used it.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    public static void init(Context context) {
        AppContext.context = context.getApplicationContext();
    }

    /** The context given to init, or null before the first init. */
    public static Context get() {
        return context;
    }
}
