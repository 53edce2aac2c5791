package store

import android.util.SparseArray
import io.zaltalia.rdr2map.model.Category
import io.zaltalia.rdr2map.model.Location
import io.zaltalia.rdr2map.model.Note
import io.zaltalia.rdr2map.model.Preset
import io.zaltalia.rdr2map.model.User
import mapconfig.RemoteMapInfo

/**
 * The one immutable state. `map` and `mapData` are the same part; `user` is the signed-in user or
 * the guest, `account.user` only the signed-in one.
 */
data class AppState(
    val ready: Boolean = false,
    val maps: List<RemoteMapInfo> = emptyList(),
    val account: AccountState = AccountState(),
    val map: MapState = MapState(),
    val presets: PresetList = PresetList()
) {
    val mapData: MapState
        get() = map

    val user: User
        get() = account.user ?: User.GUEST

    fun user(): User = user

    fun presets(): PresetList = presets
}

data class AccountState(
    val user: User? = null,
    val notesFilter: String? = null,
    val categoryIds: List<Int> = emptyList(),
    val notes: List<Note> = emptyList(),
    val foundIds: Set<Int> = emptySet()
) {
    val proLevel: Int
        get() = if (user?.isPro == true) 1 else 0
}

/**
 * The selected map (regionId) with its categories and locations; shownLocationIds are shown
 * whatever their category.
 */
data class MapState(
    val regionId: Int? = null,
    val categories: List<Category> = emptyList(),
    val enabledCategoryIds: Set<Int> = emptySet(),
    val locations: SparseArray<Location> = SparseArray(),
    val locationIds: List<Int> = emptyList(),
    val shownLocationIds: Set<Int> = emptySet(),
    val showNotes: Boolean = true,
    val showFound: Boolean = true,
    val tagFilters: Map<String, Boolean> = emptyMap()
)

data class PresetList(val items: List<Preset> = emptyList()) {
    fun all(): List<Preset> = items
}
