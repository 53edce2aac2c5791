/*
 * Two store actions, each carrying a show flag for notes or found items.
 */
package appstate

import store.Action

sealed class MapAction : Action {
    data class ToggleNotes(val show: Boolean) : MapAction()
    data class ToggleFound(val show: Boolean) : MapAction()
}
