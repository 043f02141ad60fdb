/*
 * Computes the request hashes that Utilities.generateHash sends.
 */
package com.privitro.multivariate_core.util

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** HMAC-SHA256, as lowercase hex. */
class Hmax {
    fun sign(message: String, key: String): String {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(Charsets.UTF_8), "HmacSHA256"))
        // Two hex digits per byte, even negative ones: 32 bytes give 64 characters.
        return mac.doFinal(message.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
    }
}
