/*
 * Sends app analytics to a backend: one session per handleRequest call, a one-off package and user
 * registration, user, key-value and notification events, and the FCM token. Each request body is
 * serialized with Gson and signed by Utilities.generateHash against the shared deviceInfo. Each
 * request is sent with MultivariateAPI.TOKEN and the current millisecond time. All network work
 * runs in GlobalScope coroutines on Dispatchers.IO. The registration Mutex and the in-memory
 * firstTime flag let only one caller register at a time, and registration repeats until a user
 * upload succeeds or returns 400.
 */
package com.privitro.multivariate_core.network

import android.app.Activity
import com.android.installreferrer.api.InstallReferrerClient
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.privitro.multivariate_core.Logger
import com.privitro.multivariate_core.MultivariateAPI
import com.privitro.multivariate_core.db.EventDB
import com.privitro.multivariate_core.models.DeviceInfo
import com.privitro.multivariate_core.models.FcmToken
import com.privitro.multivariate_core.models.Info
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.models.Package
import com.privitro.multivariate_core.models.Session
import com.privitro.multivariate_core.models.User
import com.privitro.multivariate_core.models.UserEvent
import com.privitro.multivariate_core.util.Extensions.awaitReferrerDetails
import com.privitro.multivariate_core.util.Extensions.toSessionDevice
import com.privitro.multivariate_core.util.Extensions.toTimeStamp
import com.privitro.multivariate_core.util.Hmax
import com.privitro.multivariate_core.util.Utilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.tasks.await
import java.net.HttpURLConnection

/**
 * The fields are set up on first use of the object, so MultivariateAPI.APP must already be set;
 * otherwise the !! throws during initialization.
 */
object RequestManager {
    private val eventAPI: EventAPI = NetworkManager.networkAPI
    /**
     * Held only in memory, so each new process starts as true and runs registration again. It
     * becomes false only after the user upload succeeds or returns 400.
     */
    private var firstTime = true
    private val registration = Mutex()
    /**
     * Read once at initialization and shared by every method here, so writes to it, such as the
     * install referrer, are seen by later requests.
     */
    private val deviceInfo: DeviceInfo? = MultivariateAPI.instance.deviceInfo
    private val db = EventDB.getInstance(MultivariateAPI.APP!!.applicationContext)
    private val hmac = Hmax()

    private val handler = CoroutineExceptionHandler { _, exception ->
        Logger.d("Exception Occurred ${exception.message}")
    }

    /**
     * Returns at once. The package, user and session objects are built on the calling thread, and
     * all uploads happen in the launched coroutine in a fixed order: registration, then session,
     * then the optional token retry.
     */
    fun handleRequest(activity: Activity, name: String) {
        val context = activity.applicationContext
        val appPackage = Package(activity.packageName, Utilities.getTimeStamp(), ArrayList())
        // Referrer, ad id and pseudo id come from deviceInfo. The empty strings and lists stay as
        // they are unless the first-run referrer lookup fills traffic_source and the two
        // timestamps.
        val user = User(
            deviceInfo?.deviceId,
            deviceInfo?.referrer,
            deviceInfo?.adId,
            deviceInfo?.pseudoId,
            "", "", "", "",
            ArrayList(),
            ArrayList(),
            ArrayList(),
            ArrayList()
        )

        val info = Info()
        val device = deviceInfo?.toSessionDevice()
        // Firebase user details go into info only when FirebaseApp.initializeApp returns non-null;
        // otherwise info stays empty.
        if (FirebaseApp.initializeApp(context) != null) {
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            if (firebaseUser != null) {
                info.email_id = firebaseUser.email
                info.uid = firebaseUser.uid
                info.logged_in_time = Utilities.getTimeStamp()
                info.profile_photo = firebaseUser.photoUrl?.toString()
                info.name = firebaseUser.displayName
            }
        }
        val session =
            Session(name, info, Utilities.getTimeStamp(), device, deviceInfo?.location, deviceInfo?.pseudoId)


        GlobalScope.launch(Dispatchers.IO) {
            // First launch: read the install referrer, then register package and user. One call
            // at a time: a call that waits here sees the flag the one before it left, so
            // concurrent resumes do not register the package and user again.
            registration.lock()
            if (isFirstTime()) {
                val referrerClient = InstallReferrerClient.newBuilder(activity).build()
                // coroutineScope waits for the referrer lookup to finish before the package
                // upload, so the user sent below already carries the referrer fields. If the
                // lookup fails, it is logged and the user keeps its defaults.
                coroutineScope {
                    launch(handler) {
                        try {
                            val details =
                                referrerClient.awaitReferrerDetails()
                            user.traffic_source = details.installReferrer
                            user.install_begin_timestamp_seconds =
                                details.installBeginTimestampSeconds.toTimeStamp()
                            user.referrer_click_timestamp_seconds =
                                details.referrerClickTimestampSeconds.toTimeStamp()
                            deviceInfo?.referrer = details.installReferrer
                        } catch (e: Throwable) {
                            e.message?.let { Logger.d(it) }
                        }
                    }
                }


                try {

                    val packageJson = Gson().toJson(appPackage)
                    // If deviceInfo is null, the !! throws, and the catch below logs it.
                    // Registration is then skipped with firstTime still true, so the next call
                    // tries again.
                    val packageHash = Utilities.generateHash(packageJson, deviceInfo!!)
                    val responsePackage = eventAPI.addPackageAuth(
                        appPackage,
                        MultivariateAPI.TOKEN,
                        System.currentTimeMillis(),
                        packageHash
                    )
                    Logger.d(deviceInfo?.adId ?: "Ad Id not Available")
                    user.ad_id = deviceInfo?.adId


                    // A 409 is handled like success, as a package the server already has, so user
                    // registration still runs.
                    if (responsePackage.isSuccessful || responsePackage.code() == HttpURLConnection.HTTP_CONFLICT) {

                        Logger.d("onResponsePackage:" + responsePackage.message())

                        val userJson = Gson().toJson(user)
                        val userHash = Utilities.generateHash(userJson, deviceInfo)
                        val responseUser = eventAPI.addUserAuth(
                            user,
                            activity.packageName,
                            MultivariateAPI.TOKEN,
                            System.currentTimeMillis(),
                            userHash
                        )
                        // A 400 also clears the flag, so that user is not sent again in this
                        // process. Any other status, or an exception, leaves firstTime true for a
                        // retry on the next call.
                        if (responseUser.isSuccessful || responseUser.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                            setFirstTime(false)
                        }


                    }


                } catch (e: Throwable) {
                    Logger.d("Error Occurred ${e.message}")
                }


            }
            // Released before the session upload, so concurrent calls wait on each other only for
            // registration. The session posts themselves run in parallel.
            registration.unlock()

            try {

                // The session goes through a Gson tree and back to a string. The hash is computed
                // over that re-serialized text, not over the first toJson output.
                val tree = JsonParser.parseString(
                    Gson().toJson(session)
                )

                val json = Gson().toJson(tree)
                // A null deviceInfo or TOKEN throws here, and the catch logs it. The session for
                // this call is then dropped and not retried.
                val hash = Utilities.generateHash(json, deviceInfo!!)
                val responseSession = eventAPI.addSessionAuth(
                    session,
                    activity.packageName,
                    deviceInfo?.deviceId,
                    MultivariateAPI.TOKEN!!,
                    System.currentTimeMillis(),
                    hash
                )
                if (responseSession.isSuccessful) {
                    Logger.d("onReceiveActivityEvent: " + responseSession.message())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                Logger.d("Error Occurred ${e.message}")
            }
            // A missing key defaults to true, so a token fetch happens here only after
            // sendTokenToServer has stored false from a failed upload.
            val fcmLogged = db.getValue("is_fcm_logged", true) as Boolean

            if (!fcmLogged) {
                try {

                    // Suspends until the Firebase task completes. The upload itself then runs in a
                    // separate coroutine started by sendTokenToServer.
                    val token = FirebaseMessaging.getInstance().token.await()
                    sendTokenToServer(token)

                } catch (e: Throwable) {
                    Logger.d("Error Connecting ${e.message}")
                }
            }

        }


    }

    /**
     * Reports only the in-memory flag, so it reads true again after every process start.
     */
    fun isFirstTime(): Boolean = firstTime


    /**
     * The surrounding try covers only starting the coroutine. Errors thrown inside the body, such
     * as the !! on deviceInfo or TOKEN, surface through the coroutine and not through this catch.
     */
    fun logEvent(event: UserEvent) {
        try {

            GlobalScope.launch(Dispatchers.IO) {
                coroutineScope {
                    launch(handler) {
                        val tree = JsonParser.parseString(
                            Gson().toJson(event)
                        )
                        val json =
                            Gson().toJson(tree)
                        val hash = Utilities.generateHash(json, deviceInfo!!)
                        // The response is not inspected, so a failed upload leaves no trace here.
                        eventAPI.logUserEventAuth(
                            event,
                            deviceInfo?.packageName,
                            deviceInfo?.deviceId,
                            MultivariateAPI.TOKEN!!,
                            System.currentTimeMillis(),
                            hash
                        )
                    }
                }
            }


        } catch (e: Throwable) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    /**
     * Logs the entity, then follows the same tree-hash-send steps as logEvent, but to the
     * notification endpoint.
     */
    fun logNotificationEvent(notification: NotificationEntity) {
        Logger.d(notification.toString())
        try {
            GlobalScope.launch(Dispatchers.IO) {
                coroutineScope {
                    launch(handler) {
                        val tree = JsonParser.parseString(
                            Gson().toJson(notification)
                        )
                        val json =
                            Gson().toJson(tree)
                        val hash = Utilities.generateHash(json, deviceInfo!!)
                        eventAPI.logNotificationEventAuth(
                            notification,
                            deviceInfo?.packageName,
                            deviceInfo?.deviceId,
                            MultivariateAPI.TOKEN!!,
                            System.currentTimeMillis(),
                            hash
                        )
                    }
                }

            }
        } catch (e: Throwable) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    /**
     * Takes the same UserEvent type as logEvent and signs it the same way, but posts it to the
     * key-value endpoint.
     */
    fun logUserEvent(event: UserEvent) {
        try {
            GlobalScope.launch(Dispatchers.IO) {

                coroutineScope {
                    launch(handler) {
                        val tree = JsonParser.parseString(
                            Gson().toJson(event)
                        )
                        val json = Gson().toJson(tree)
                        val hash = Utilities.generateHash(json, deviceInfo!!)
                        eventAPI.logUserKeyValueEventAuth(
                            event,
                            deviceInfo?.packageName,
                            deviceInfo?.deviceId,
                            MultivariateAPI.TOKEN!!,
                            System.currentTimeMillis(),
                            hash
                        )
                    }
                }

            }
        } catch (e: Throwable) {
            Logger.d("Exception Occurred ${e.message}")
        }
    }

    /**
     * Stores the token locally before uploading it. is_fcm_logged then records the result: true on
     * a 2xx response, false otherwise. If an exception is thrown, the flag keeps its previous
     * value.
     */
    fun sendTokenToServer(token: String) {
        GlobalScope.launch(Dispatchers.IO) {
            try {

                coroutineScope {
                    launch(handler) {
                        // With no deviceInfo, nothing is stored and nothing is sent.
                        deviceInfo?.let {
                            db.storeData("fcm_token", token)
                            val json = Gson().toJson(
                                FcmToken(token)
                            )
                            val hash = Utilities.generateHash(json, deviceInfo!!)
                            val response = eventAPI.addTokenAuth(
                                FcmToken(token),
                                deviceInfo.packageName!!,
                                deviceInfo.deviceId!!,
                                MultivariateAPI.TOKEN!!,
                                System.currentTimeMillis(),
                                hash
                            )
                            if (response.isSuccessful) {
                                db.storeData("is_fcm_logged", true)
                            } else {
                                db.storeData("is_fcm_logged", false)
                                Logger.d("Error Connecting to Server..." + response.message())
                            }
                        }
                    }
                }

            } catch (e: Throwable) {
                Logger.d("Error Occurred ${e.message}")
            }
        }
    }

    /**
     * Public, so passing true makes the next handleRequest register the package and user again.
     */
    fun setFirstTime(isFirstTime: Boolean) {
        firstTime = isFirstTime
    }
}
