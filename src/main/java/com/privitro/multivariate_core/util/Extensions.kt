package com.privitro.multivariate_core.util

import android.os.Build
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.privitro.multivariate_core.models.DeviceInfo
import com.privitro.multivariate_core.models.SessionDevice
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object Extensions {
    /** A fragment's class name from its toString(), "Name{hash} (...)". */
    fun clean(name: String): String = name.substringBefore('{').trim()

    /**
     * Connects to the Play Store's install-referrer service and reads the referrer, then ends the
     * connection. Throws IllegalStateException with the response code when the service is not there
     * or refuses.
     */
    suspend fun InstallReferrerClient.awaitReferrerDetails(): ReferrerDetails =
        suspendCancellableCoroutine { continuation ->
            startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    try {
                        if (responseCode != InstallReferrerClient.InstallReferrerResponse.OK) {
                            throw IllegalStateException("Install referrer unavailable: response $responseCode")
                        }
                        continuation.resume(installReferrer)
                    } catch (e: Exception) {
                        continuation.resumeWithException(e)
                    } finally {
                        endConnection()
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    if (continuation.isActive) {
                        continuation.resumeWithException(IllegalStateException("Install referrer service disconnected"))
                    }
                }
            })
        }

    fun DeviceInfo.toSessionDevice(): SessionDevice =
        SessionDevice(deviceId, Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)

    /** Seconds since the epoch as an ISO-8601 UTC time. */
    fun Long.toTimeStamp(): String = Utilities.format(Date(this * 1000))
}
