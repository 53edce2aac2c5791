package io.zaltalia.rdr2map.utils

import android.os.Handler
import android.os.Looper
import config.AppConfig
import io.reactivex.disposables.Disposable
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.ui.MapActivity
import mapconfig.RemoteMapInfo
import store.Action
import store.AppActions
import store.AppStore
import storerx.toObservable

/**
 * Controls the selected map for MapActivity: what is shown goes through the store, and while the
 * activity is started every store change is redrawn.
 */
abstract class MapManager {
    protected var activity: MapActivity? = null
    protected var addingNote = false
    private var storeChanges: Disposable? = null

    protected abstract fun redraw()

    abstract fun zoomToLocations(locations: List<Location>)

    abstract fun selectLocation(id: Int)

    /**
     * Shows the next of the map's layers and returns its name.
     */
    abstract fun switchLayer(): String

    fun setCategoriesVisible(categoryIds: Set<Int>, visible: Boolean) =
        dispatch(AppActions.SetCategoriesVisible(categoryIds, visible))

    fun setAllCategoriesVisible(visible: Boolean) = dispatch(AppActions.SetAllCategoriesVisible(visible))

    fun setLocationsVisible(locations: List<Location>, visible: Boolean) =
        dispatch(AppActions.SetLocationsVisible(locations.map { it.id }.toSet(), visible))

    /**
     * The next map click opens the add-note dialog there.
     */
    fun startAddingNote() {
        addingNote = true
    }

    fun cancelAddingNote() {
        addingNote = false
    }

    /**
     * A change made on the main thread is drawn before dispatch returns, so its markers can be
     * looked up at once; one made elsewhere is drawn on the main thread.
     */
    fun onStart(activity: MapActivity) {
        this.activity = activity
        storeChanges?.dispose()
        storeChanges = AppStore.store().toObservable().subscribe {
            if (Looper.myLooper() == Looper.getMainLooper()) redraw() else Handler(Looper.getMainLooper()).post { redraw() }
        }
        redraw()
    }

    /**
     * Ignored when another activity has started since; the renderer outlives each activity.
     */
    fun onStop(activity: MapActivity) {
        if (this.activity !== activity) return
        this.activity = null
        storeChanges?.dispose()
    }

    private fun dispatch(action: Action) = AppStore.store().dispatch(action)

    companion object {
        private var selected: MapManager? = null

        fun select(map: RemoteMapInfo) {
            selected = AppConfig.get().createController(map)
        }

        fun getInstance(): MapManager = selected!!

        fun hasSelection(): Boolean = selected != null

        /**
         * Without a selected map there is nothing to show.
         */
        fun isSupported(): Boolean = hasSelection()
    }
}
