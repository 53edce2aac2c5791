package io.zaltalia.rdr2map.domain

object AgeVerificationUseCase {
    /**
     * The server refuses the game data until the user's age is verified.
     */
    class AgeVerificationRequiredException : Exception("Age verification required")
}
