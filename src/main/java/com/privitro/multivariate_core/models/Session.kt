package com.privitro.multivariate_core.models

/** One view of a screen (an activity or a fragment) on resume. */
data class Session(
    val screen_name: String,
    val info: Info,
    val timestamp: String,
    val device: SessionDevice?,
    val location: String?,
    val pseudo_id: String?
)
