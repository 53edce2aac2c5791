/*
 * Extends a map entry with nullable free, trial and premium flags and its remote map
 * configuration.
 */
package mapconfig

import io.zaltalia.rdr2map.model.RemoteMapConfig

class RemoteMapInfo(
    id: Int,
    title: String,
    url: String,
    val free: Boolean?,
    val trial: Boolean?,
    val premium: Boolean?,
    val remoteMapConfig: RemoteMapConfig
) : MapEntry(id, title, url)
