/*
 * Builds one Moshi instance with Kotlin reflection support and hands the same one to every caller.
 */
package io.zaltalia.rdr2map.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object RetrofitUtils {
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    fun moshi(): Moshi = moshi
}
