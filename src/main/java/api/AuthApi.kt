/*
 * Gives the shared API through a property; each read asks ApiProvider again.
 */
package api

object AuthApi {
    val api: AppApi
        get() = ApiProvider.service()
}
