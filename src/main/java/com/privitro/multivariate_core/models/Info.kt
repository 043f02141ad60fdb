package com.privitro.multivariate_core.models

/** The signed-in user, as a session reports it; empty when no one is signed in. */
class Info {
    var email_id: String? = null
    var uid: String? = null
    var logged_in_time: String? = null
    var profile_photo: String? = null
    var name: String? = null
}
