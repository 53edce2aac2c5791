package mapview

import appstate.AppStore
import appstate.ProgressTracker

object AccessCheck {
    private const val FREE_NOTES = 5

    /**
     * Pro users may add any number of notes, everybody else up to five.
     */
    fun canAddNote(): Boolean {
        val state = AppStore.store().state
        return state.account.user?.isPro == true || ProgressTracker.notes(state).size < FREE_NOTES
    }
}
