package com.privitro.multivariate_core.models

/** A device of the app, registered once; the lists hold what is later logged for it. */
data class User(
    val device_id: String?,
    val referrer: String?,
    var ad_id: String?,
    val pseudo_id: String?,
    var traffic_source: String?,
    var install_begin_timestamp_seconds: String?,
    var referrer_click_timestamp_seconds: String?,
    val fcm_token: String?,
    val sessions: ArrayList<Session>,
    val events: ArrayList<UserEvent>,
    val key_value_events: ArrayList<UserEvent>,
    val notification_events: ArrayList<NotificationEntity>
)
