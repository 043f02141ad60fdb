/*
 * Stand-in for FirebaseCrashlytics (firebase-crashlytics, whose service cannot be had on this
 * machine): writes what it is given to the log (android.util.Log.i, tag "CrashlyticsStandIn").
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return new FirebaseCrashlytics();
    }

    public void setUserId(String id) {
        Log.i("CrashlyticsStandIn", "user id " + id);
    }
}
