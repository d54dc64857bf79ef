/*
 * Builds a Retrofit that turns JSON bodies into objects with Gson, over an OkHttp client whose
 * timeout covers each whole call.
 */
package util

import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {
    /** A Gson Retrofit for [baseUrl]; with [cache], responses are kept in [cacheDir] (10 MB). */
    fun getRetrofit(baseUrl: String, cacheDir: File, cache: Boolean, callTimeOutSeconds: Long): Retrofit {
        val client = OkHttpClient.Builder().callTimeout(callTimeOutSeconds, TimeUnit.SECONDS)
        // Without the flag the client has no disk cache; the limit is 10 × 1024 × 1024 bytes.
        if (cache) client.cache(Cache(cacheDir, 10L * 1024 * 1024))
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
