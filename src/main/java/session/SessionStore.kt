/*
 * save is SessionManager.logIn under another name.
 */
package session

import io.zaltalia.rdr2map.model.User
import io.zaltalia.rdr2map.ui.MapActivity

object SessionStore {
    fun save(activity: MapActivity?, user: User) = SessionManager.logIn(activity, user)
}
