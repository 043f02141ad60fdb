/*
 * Holds the SDK's single EventAPI client.
 */
package com.privitro.multivariate_core.network

import com.privitro.multivariate_core.MultivariateAPI
import mellevel.earntalktime.earn.reward.rewardapp.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The SDK's server is the app's (setting base_url). */
object NetworkManager {
    /**
     * Built when the object is first used; it reads APP, so it fails before start(), and base_url
     * must end with a slash.
     */
    val networkAPI: EventAPI = Retrofit.Builder()
        .baseUrl(MultivariateAPI.APP!!.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(EventAPI::class.java)
}
