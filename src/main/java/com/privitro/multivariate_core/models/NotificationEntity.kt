package com.privitro.multivariate_core.models

/** A push notification or deep link opened: event is how (FOREGROUND_OPEN, BACKGROUND_DEEPLINK, ...). */
data class NotificationEntity(
    val id: String?,
    val campaign: String?,
    val type: String?,
    val event: String,
    val time: Long
)
