/*
 * Makes store.AppState available in the appstate package as AppState.
 */
package appstate

typealias AppState = store.AppState
