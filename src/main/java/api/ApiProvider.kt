package api

import io.reactivex.schedulers.Schedulers
import io.zaltalia.rdr2map.utils.AppSettings
import io.zaltalia.rdr2map.utils.RetrofitUtils
import mapconfig.AppConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The one Retrofit client. Every call subscribes on io, and carries the stored session token unless
 * it sets its own Authorization header.
 */
object ApiProvider {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val token = AppSettings.instance.sessionToken
            chain.proceed(
                if (token == null || request.header("Authorization") != null) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    private var baseUrl: String? = null
    private lateinit var api: AppApi

    /**
     * Rebuilt when the configured API base URL changes.
     */
    @Synchronized
    fun service(): AppApi {
        val url = AppConfig.get().apiBaseUrl + "/api/"
        if (url != baseUrl) {
            api = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(MoshiConverterFactory.create(RetrofitUtils.moshi()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
                .create(AppApi::class.java)
            baseUrl = url
        }
        return api
    }
}
