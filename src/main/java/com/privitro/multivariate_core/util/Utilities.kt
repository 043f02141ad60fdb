package com.privitro.multivariate_core.util

import com.privitro.multivariate_core.MultivariateAPI
import com.privitro.multivariate_core.models.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Utilities {
    /** Now, in seconds since the epoch. */
    fun getUnix(): Long = System.currentTimeMillis() / 1000

    /** Now, as Extensions.toTimeStamp writes it. */
    fun getTimeStamp(): String = format(Date())

    /**
     * The hash the server checks a request by: HMAC-SHA256 of the JSON body under the SDK's hash
     * key. A request is only made with the device known, so deviceInfo must be there.
     */
    fun generateHash(json: String, deviceInfo: DeviceInfo): String =
        Hmax().sign(json, MultivariateAPI.HASH_KEY!!)

    internal fun format(date: Date): String {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(date)
    }
}
