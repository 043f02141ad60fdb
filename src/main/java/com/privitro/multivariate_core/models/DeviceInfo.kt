package com.privitro.multivariate_core.models

/**
 * What the SDK knows of this device: its id (made by the SDK on its first start and kept in
 * EventDB), the app's package, the country of its locale, the analytics app instance id (pseudo
 * id) and, once read, the install referrer. adId stays null: the advertising id comes from Google
 * Play services, which the app does not include.
 */
class DeviceInfo(val deviceId: String?, val packageName: String?, val location: String?) {
    val adId: String? = null
    var pseudoId: String? = null
    var referrer: String? = null
}
