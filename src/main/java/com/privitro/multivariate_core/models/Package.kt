package com.privitro.multivariate_core.models

/** The app, registered once; users holds the device ids of its users. */
data class Package(
    val package_name: String,
    val created_at: String,
    val users: ArrayList<String>
)
