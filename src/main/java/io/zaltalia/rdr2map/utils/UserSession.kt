/*
 * Forwards the user id and the session-start event to Analytics.
 */
package io.zaltalia.rdr2map.utils

object UserSession {
    fun setUserId(id: Int) = Analytics.setUserId(id)

    fun start() = Analytics.logEvent("session start")
}
