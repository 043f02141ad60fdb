/*
 * Gson turns it into the body of the token upload.
 */
package com.privitro.multivariate_core.models

data class FcmToken(val token: String)
