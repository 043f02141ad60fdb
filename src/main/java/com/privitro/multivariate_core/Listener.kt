/*
 * Turns activity and fragment lifecycle events from EventHub into notification analytics and
 * screen tracking. On an activity's CREATE it reads notification extras from the launching intent,
 * logs an open event through RequestManager or, for deep links, starts the named screen and logs
 * the event from a background coroutine. It then marks the intent as processed. RESUME and PAUSE
 * set the foreground flag in MultivariateAPI, and a later CREATE reads that flag to choose between
 * FOREGROUND_ and BACKGROUND_ event names. RESUME also passes a screen name to
 * RequestManager.handleRequest, and every exception is caught and only logged.
 */
package com.privitro.multivariate_core

import eventhub.EventHub
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.network.RequestManager
import com.privitro.multivariate_core.util.Extensions
import com.privitro.multivariate_core.util.Utilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Listener : EventHub.Listener {
    override fun onReceiveActivityEvent(activity: Activity, event: String, bundle: Bundle?) {
        try {
            Logger.d("TEST: $event")
            when (event) {
                "CREATE" -> {
                    val intent = activity.intent
                    val processed =
                        intent.getBooleanExtra("processed", false)
                    val campaign = intent.getStringExtra("campaign")
                    val id = intent.getStringExtra("id")
                    val type = intent.getStringExtra("type")
                    val action = intent.action
                    val openScreen = intent.getStringExtra("action_screen")
                    val current = Utilities.getUnix()

                    // Holds the value left by the most recent RESUME or PAUSE event, read before
                    // this activity's own RESUME sets it to true.
                    val isForeground = MultivariateAPI.isAppForeground()

                    Logger.d("action is ${activity.intent}")
                    // The launcher path needs ACTION_MAIN, a non-null type and no processed flag,
                    // and it always uses BACKGROUND_ event names whatever the foreground flag
                    // says.
                    if (action.equals(Intent.ACTION_MAIN) && type != null && !processed) {
                        if (type == "FCM_PUSH") {
                            val notificationEntity =
                                NotificationEntity(
                                    id,
                                    campaign,
                                    type,
                                    "BACKGROUND_OPEN",
                                    current
                                )
                            RequestManager.logNotificationEvent(notificationEntity)
                        } else if (type == "DEEP_LINK") {
                            val notificationEntity =
                                NotificationEntity(
                                    id,
                                    campaign,
                                    type,
                                    "BACKGROUND_DEEPLINK",
                                    current
                                )
                            // The deep-link event is not logged here; routeToDestination logs it,
                            // whether the named screen opens or the launcher fallback is used.
                            routeToDestination(activity, openScreen, notificationEntity)
                        }
                        // Handled once: a recreation with the same intent does not log it again
                        activity.intent.putExtra("processed", true)
                    } else if (action.equals("MV_ANALYTICS")) {
                        Logger.d("Got it from MV")
                        Logger.d("${activity.intent.extras}")

                        if (!processed) {
                            if (type.equals("FCM_PUSH")) {
                                Logger.d(
                                    "Is Foreground: $isForeground",
                                )
                                val notificationEntity =
                                    NotificationEntity(
                                        id,
                                        campaign,
                                        type,
                                        if (isForeground) "FOREGROUND_OPEN" else "BACKGROUND_OPEN",
                                        current
                                    )
                                RequestManager.logNotificationEvent(notificationEntity)
                            } else if (type.equals("DEEP_LINK")) {
                                val notificationEntity =
                                    NotificationEntity(
                                        id,
                                        campaign,
                                        type,
                                        if (isForeground) "FOREGROUND_DEEPLINK" else "BACKGROUND_DEEPLINK",
                                        current
                                    )
                                routeToDestination(activity, openScreen, notificationEntity)
                            }
                        }
                        // Mark the intent as handled so it is not logged again
                        activity.intent.action = null
                        activity.intent.putExtra("processed", true)
                    }
                }
                "RESUME" -> {
                    Logger.d("resume")
                    MultivariateAPI.setAppForeground(true)
                    // Screens are identified by localClassName, the class name relative to the
                    // app's package.
                    RequestManager.handleRequest(activity, activity.localClassName)
                    Logger.d("activity resume-> ${activity.localClassName}")
                    Logger.d("action is resume ${activity.intent}")
                    Logger.d("${activity.intent.extras}")
                }
                "PAUSE" -> {
                    // background
                    MultivariateAPI.setAppForeground(false)
                }
            }
        } catch (e: Exception) {
            // The message says network, but this catch covers any exception from the steps above,
            // including ones rethrown by routeToLauncher.
            Logger.d("Network Error ${e.message}")
        }
    }

    private fun routeToDestination(
        activity: Activity,
        destClassName: String?,
        notificationEntity: NotificationEntity
    ) {
        try {
            Logger.d("Started Routing.. $destClassName")
            // A null destination makes the non-null assertion throw, and a name with no matching
            // class throws ClassNotFoundException; both go to the catch and fall back to the
            // launcher.
            val destinationActivity = Class.forName(destClassName!!)
            val intent =
                Intent(MultivariateAPI.getInstance().applicationContext, destinationActivity)
            // These flags let the start work from the application context and reuse an existing
            // instance of the target, clearing activities above it.
            intent.flags =
                Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            // Logging runs on the IO dispatcher in GlobalScope, so it is not tied to this activity
            // and startActivity does not wait for it.
            GlobalScope.launch(Dispatchers.IO) {
                RequestManager.logNotificationEvent(notificationEntity)
            }
            activity.startActivity(intent)
        } catch (e: Exception) {
            Logger.d("Class not Found ${e.message}")
            routeToLauncher(activity, notificationEntity)
        }
    }

    private fun routeToLauncher(activity: Activity, notificationEntity: NotificationEntity) {
        // The app's own launcher entry point is the fallback when the deep-link target cannot be
        // started.
        val launchIntent =
            activity.packageManager.getLaunchIntentForPackage(activity.packageName)
        GlobalScope.launch(Dispatchers.IO) {
            RequestManager.logNotificationEvent(notificationEntity)
        }
        // There is no catch here, so a failure reaches the catch in onReceiveActivityEvent.
        activity.startActivity(launchIntent)
    }

    override fun onReceiveFragmentEvent(
        fragment: Fragment,
        context: Context?,
        event: String,
        bundle: Bundle?
    ) {
        try {
            // RESUME is the only fragment event handled; other events are ignored.
            if (event == "RESUME") {
                // requireActivity throws if the fragment is not attached, and the catch below
                // handles that; the screen name comes from the fragment's toString passed through
                // Extensions.clean.
                RequestManager.handleRequest(fragment.requireActivity(), Extensions.clean(fragment.toString()))
                Logger.d(Extensions.clean(fragment.toString()))
            }
        } catch (e: Exception) {
            Logger.d("Network Error ${e.message}")
        }
    }
}
