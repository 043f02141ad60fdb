/*
 * Writes the SDK's debug messages to logcat under one tag.
 */
package com.privitro.multivariate_core

import android.util.Log

object Logger {
    fun d(message: String) {
        Log.d("Multivariate", message)
    }
}
