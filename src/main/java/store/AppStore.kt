package store

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The one Redux-style store: state changes only through dispatch, and every listener sees each new
 * state.
 */
class AppStore private constructor() {
    @Volatile
    var state: AppState = AppState()
        private set

    private val listeners = CopyOnWriteArrayList<(AppState) -> Unit>()

    fun dispatch(action: Action) {
        val newState = synchronized(this) {
            state = Reducer.reduce(state, action)
            state
        }
        listeners.forEach { it(newState) }
    }

    /**
     * Returns the call that unsubscribes.
     */
    fun subscribe(listener: (AppState) -> Unit): () -> Unit {
        listeners.add(listener)
        return { listeners.remove(listener) }
    }

    companion object {
        private val store = AppStore()

        fun instance(): AppStore = store

        fun store(): AppStore = store

        fun current(): AppStore = store

        fun isReady(): Boolean = store.state.ready

        fun mapRepository(): MapRepository = MapRepository
    }
}
