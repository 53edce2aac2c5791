package io.zaltalia.rdr2map.model

data class User(
    val id: Int,
    val username: String,
    val email: String? = null,
    val token: String? = null,
    @get:JvmName("getIsPro") val isPro: Boolean = false,
    val ageVerified: Boolean = true
) {
    fun isPro(): Boolean = isPro

    companion object {
        val GUEST = User(id = 0, username = "Guest")
    }
}
