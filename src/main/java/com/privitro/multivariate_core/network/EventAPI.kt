/*
 * Declares the Retrofit calls by which the SDK posts a package, a user, sessions, events,
 * notification events, key-value events and the messaging token. Each is a suspend function
 * returning Response<Unit>: a non-2xx status comes back in the Response for the caller to check,
 * the body is discarded, and only network or conversion failures throw.
 */
package com.privitro.multivariate_core.network

import com.privitro.multivariate_core.models.FcmToken
import com.privitro.multivariate_core.models.NotificationEntity
import com.privitro.multivariate_core.models.Package
import com.privitro.multivariate_core.models.Session
import com.privitro.multivariate_core.models.User
import com.privitro.multivariate_core.models.UserEvent
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The SDK's server calls. Each carries the SDK's API token, the time it is sent (ms) and the hash
 * of its JSON body (Utilities.generateHash); the server answers 401 to a wrong token, 403 to a
 * wrong hash, 409 to a package it has already and 400 to a user it has already.
 */
interface EventAPI {
    /**
     * The only call without a package query, since the package is in the body; a null token is
     * left out of the query by Retrofit.
     */
    @POST("multivariate/packages")
    suspend fun addPackageAuth(
        @Body body: Package,
        @Query("token") token: String?,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    /**
     * The device id travels in the User body, not in the query.
     */
    @POST("multivariate/users")
    suspend fun addUserAuth(
        @Body body: User,
        @Query("package") packageName: String,
        @Query("token") token: String?,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    /**
     * A null device_id is omitted from the query rather than sent as text.
     */
    @POST("multivariate/sessions")
    suspend fun addSessionAuth(
        @Body body: Session,
        @Query("package") packageName: String,
        @Query("device_id") deviceId: String?,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    /**
     * Plain and key-value events share the UserEvent body; the server tells them apart only by
     * path.
     */
    @POST("multivariate/events")
    suspend fun logUserEventAuth(
        @Body body: UserEvent,
        @Query("package") packageName: String?,
        @Query("device_id") deviceId: String?,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    @POST("multivariate/notification-events")
    suspend fun logNotificationEventAuth(
        @Body body: NotificationEntity,
        @Query("package") packageName: String?,
        @Query("device_id") deviceId: String?,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    @POST("multivariate/key-value-events")
    suspend fun logUserKeyValueEventAuth(
        @Body body: UserEvent,
        @Query("package") packageName: String?,
        @Query("device_id") deviceId: String?,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>

    /**
     * Every parameter is non-null here, so the call needs a known package and device id.
     */
    @POST("multivariate/tokens")
    suspend fun addTokenAuth(
        @Body body: FcmToken,
        @Query("package") packageName: String,
        @Query("device_id") deviceId: String,
        @Query("token") token: String,
        @Query("timestamp") timestamp: Long,
        @Query("hash") hash: String
    ): Response<Unit>
}
