/*
 * A user record with a GUEST default; the getter is renamed getIsPro so it doesn't clash with
 * isPro().
 */
package io.zaltalia.rdr2map.model

data class User(
    val id: Int,
    val username: String,
    val token: String? = null,
    @get:JvmName("getIsPro") val isPro: Boolean = false
) {
    fun isPro(): Boolean = isPro

    companion object {
        val GUEST = User(id = 0, username = "Guest")
    }
}
