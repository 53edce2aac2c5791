/*
 * Declares the app's HTTP endpoints for Retrofit; the companion get() returns the instance that
 * ApiProvider builds, whose base URL follows AppConfig. Each call returns a Single or Completable
 * that subscribes on the io scheduler through ApiProvider's call adapter. Paths, query values,
 * form fields and bodies map straight onto these parameters.
 */
package api

import io.reactivex.Completable
import io.reactivex.Single
import io.zaltalia.rdr2map.backend.api.response.SearchResult
import io.zaltalia.rdr2map.backend.request.SavePresetRequestBody
import io.zaltalia.rdr2map.backend.request.VerifyPurchaseRequestBody
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.Preset
import io.zaltalia.rdr2map.model.User
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's REST API. The signed-in user's token is added to every request by ApiProvider; the
 * note calls also take it explicitly.
 */
interface AppApi {
    /**
     * Retrofit leaves a null recaptchaToken out of the query string, so the first request can go
     * without one.
     */
    @GET("games/{gameId}")
    fun gameData(@Path("gameId") gameId: Int, @Query("recaptchaToken") recaptchaToken: String?): Single<GameData>

    @GET("user")
    fun user(): Single<User>

    @FormUrlEncoded
    @POST("login")
    fun login(@Field("username") username: String, @Field("password") password: String): Single<User>

    @FormUrlEncoded
    @POST("register")
    fun register(
        @Field("username") username: String,
        @Field("email") email: String,
        @Field("password") password: String,
        @Field("passwordConfirmation") passwordConfirmation: String,
        @Field("recaptchaToken") recaptchaToken: String
    ): Single<User>

    /**
     * Retrofit leaves a null colorHex out of the form and sends no header for a null token, so
     * ApiProvider's interceptor then adds the stored token.
     */
    @FormUrlEncoded
    @POST("notes")
    fun createNote(
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("colorHex") colorHex: String?,
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Header("Authorization") token: String?
    ): Single<Note>

    @FormUrlEncoded
    @PUT("notes/{id}")
    fun updateNote(
        @Path("id") id: String,
        @Field("title") title: String,
        @Field("description") description: String,
        @Field("colorHex") colorHex: String?,
        @Field("latitude") latitude: Double,
        @Field("longitude") longitude: Double,
        @Header("Authorization") token: String?
    ): Single<Note>

    @DELETE("notes/{id}")
    fun deleteNote(@Path("id") id: String): Completable

    @POST("presets")
    fun savePreset(@Body body: SavePresetRequestBody): Single<Preset>

    /**
     * Retrofit repeats the field once per id, so listOf(3, 7) is sent as
     * locationIds=3&locationIds=7.
     */
    @FormUrlEncoded
    @POST("search")
    fun search(@Field("query") query: String, @Field("locationIds") locationIds: List<Int>): Single<SearchResult>

    /**
     * Null filters are left out; with both null the whole game is reset.
     */
    @FormUrlEncoded
    @POST("progress/reset")
    fun resetProgress(
        @Field("gameId") gameId: Int,
        @Field("mapId") mapId: Int?,
        @Field("categoryIds") categoryIds: String?
    ): Completable

    @POST("purchases/verify")
    fun verifyPurchase(@Body body: VerifyPurchaseRequestBody): Completable

    companion object {
        /**
         * Asks ApiProvider on every call, so a changed base URL takes effect at the next call.
         */
        fun get(): AppApi = ApiProvider.service()
    }
}
