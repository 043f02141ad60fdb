package com.privitro.multivariate_core.models

/** The device as a session reports it. */
data class SessionDevice(
    val device_id: String?,
    val manufacturer: String?,
    val model: String?,
    val os_version: String?
)
