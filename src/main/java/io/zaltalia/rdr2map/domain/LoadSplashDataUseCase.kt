/*
 * Loads the configured game's data and turns the server's reCAPTCHA and age refusals into their
 * own exceptions. Game data with no maps fails with NoMapsFoundException. On success the game data
 * comes back paired with a FilterState built from its tag filters.
 */
package io.zaltalia.rdr2map.domain

import api.AppApi
import config.AppConfig
import io.reactivex.Single
import io.zaltalia.rdr2map.model.GameData
import io.zaltalia.rdr2map.model.TagFilters
import io.zaltalia.rdr2map.ui.NoMapsFoundException
import io.zaltalia.rdr2map.utils.FilterState
import io.zaltalia.rdr2map.utils.NoFilter
import io.zaltalia.rdr2map.utils.TagFilter
import retrofit2.HttpException

object LoadSplashDataUseCase {
    /**
     * The server wants a reCAPTCHA token with this request.
     */
    class RecaptchaRequiredError : Exception("reCAPTCHA required")

    /**
     * The game data with its tag filters. The server's two refusals become their own errors; any
     * other error passes unchanged.
     */
    fun execute(recaptchaToken: String?): Single<Pair<GameData, FilterState>> =
        AppApi.get().gameData(AppConfig.get().gameId, recaptchaToken)
            .onErrorResumeNext { e: Throwable -> Single.error<GameData>(refusal(e) ?: e) }
            .map { game ->
                if (game.maps.isEmpty()) throw NoMapsFoundException()
                val filters = game.tagFilters
                // A null or empty map gives NoFilter, and a map such as {"spoilers": false} gives
                // a TagFilter that wraps it.
                game to if (filters.isNullOrEmpty()) NoFilter else TagFilter(TagFilters(filters))
            }

    private fun refusal(e: Throwable): Throwable? {
        // Only an HTTP error that has a body is examined; any other throwable returns null and
        // passes on unchanged.
        val body = (e as? HttpException)?.response()?.errorBody()?.string() ?: return null
        return when {
            // The text is matched anywhere in the body without regard to case, and reCAPTCHA is
            // checked first, so a body that names both becomes RecaptchaRequiredError.
            body.contains("reCAPTCHA required", ignoreCase = true) -> RecaptchaRequiredError()
            body.contains("age verification required", ignoreCase = true) ->
                AgeVerificationUseCase.AgeVerificationRequiredException()
            else -> null
        }
    }
}
