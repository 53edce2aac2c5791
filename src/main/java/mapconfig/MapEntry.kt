/*
 * Describes a map by id, title and base url, and builds query urls by appending a parameter to
 * that base.
 */
package mapconfig

open class MapEntry(
    val id: Int,
    val title: String,
    val url: String
) {
    fun getLocationsUrl(locationId: Int): String {
        return "$url?locationIds=$locationId"
    }

    fun getNotesUrl(noteId: String): String {
        return "$url?notes=$noteId"
    }
}
