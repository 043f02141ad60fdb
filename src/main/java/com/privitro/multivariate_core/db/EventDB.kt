/*
 * Creates the store once per process and reads and writes single keys.
 */
package com.privitro.multivariate_core.db

import android.content.Context

/** The SDK's key/value store on the device (a SharedPreferences file); values are Boolean or String. */
class EventDB private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("multivariate_core", Context.MODE_PRIVATE)

    /**
     * The default is used only when the key is absent; the caller casts the result.
     */
    fun getValue(key: String, default: Any): Any? = prefs.all[key] ?: default

    fun storeData(key: String, value: Any) {
        val editor = prefs.edit()
        if (value is Boolean) editor.putBoolean(key, value) else editor.putString(key, value.toString())
        // apply() writes to disk later, but getValue sees the new value at once.
        editor.apply()
    }

    companion object {
        @Volatile
        private var db: EventDB? = null

        fun getInstance(context: Context): EventDB =
            db ?: synchronized(this) { db ?: EventDB(context.applicationContext).also { db = it } }
    }
}
