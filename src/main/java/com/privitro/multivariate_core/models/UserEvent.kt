package com.privitro.multivariate_core.models

/** An event the app logs, by name, with an optional value (the value of a key-value event). */
data class UserEvent(val name: String, val value: String?, val time: Long)
