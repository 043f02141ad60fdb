package com.privitro.multivariate_core

import android.app.Application
import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.privitro.multivariate_core.db.EventDB
import com.privitro.multivariate_core.models.DeviceInfo
import com.privitro.multivariate_core.network.RequestManager
import eventhub.EventHub
import mellevel.earntalktime.earn.reward.rewardapp.R
import java.util.Locale
import java.util.UUID

/**
 * The SDK's entry. start() is called once from the Application: it keeps the settings (the API
 * token, the hash key), describes the device, hands the app's lifecycle to Listener through
 * EventHub, and sends the messaging token when it is new to this device.
 */
class MultivariateAPI private constructor(val applicationContext: Context) {
    var deviceInfo: DeviceInfo? = null
    private var fcmToken: String? = null
    private var fcmListener: FcmListener? = null

    /** The listener gets the messaging token now if it is known, else once it arrives. */
    fun setFcmListener(listener: FcmListener) {
        fcmListener = listener
        fcmToken?.let { listener.getToken(it) }
    }

    private fun onToken(token: String) {
        fcmToken = token
        fcmListener?.getToken(token)
        if (EventDB.getInstance(applicationContext).getValue("fcm_token", "") != token) {
            RequestManager.sendTokenToServer(token)
        }
    }

    interface FcmListener {
        fun getToken(token: String)
    }

    companion object {
        @JvmField
        var APP: Application? = null

        @JvmField
        var TOKEN: String? = null

        /** Key of the HMAC that signs each request body (Utilities.generateHash). */
        var HASH_KEY: String? = null

        private var appForeground = false

        @get:JvmName("instance")
        lateinit var instance: MultivariateAPI
            private set

        @JvmStatic
        fun getInstance(): MultivariateAPI = instance

        @JvmStatic
        fun isAppForeground(): Boolean = appForeground

        @JvmStatic
        fun setAppForeground(foreground: Boolean) {
            appForeground = foreground
        }

        @JvmStatic
        fun start(app: Application) {
            APP = app
            TOKEN = app.getString(R.string.multivariate_token)
            HASH_KEY = app.getString(R.string.multivariate_hash_key)
            val api = MultivariateAPI(app.applicationContext)
            val db = EventDB.getInstance(app)
            val deviceId = db.getValue("device_id", UUID.randomUUID().toString()) as String
            db.storeData("device_id", deviceId)
            val deviceInfo = DeviceInfo(deviceId, app.packageName, Locale.getDefault().country)
            api.deviceInfo = deviceInfo
            instance = api
            FirebaseAnalytics.getInstance(app).appInstanceId.addOnSuccessListener { deviceInfo.pseudoId = it }
            EventHub.register(app, Listener)
            FirebaseMessaging.getInstance().token.addOnSuccessListener { api.onToken(it) }
        }
    }
}
