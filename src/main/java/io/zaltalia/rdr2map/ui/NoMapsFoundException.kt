/*
 * Signals game data that lists no maps; LoadSplashDataUseCase raises it.
 */
package io.zaltalia.rdr2map.ui

class NoMapsFoundException : Exception("No maps found")
