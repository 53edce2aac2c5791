/*
 * Makes store.AppStore available in the appstate package as AppStore.
 */
package appstate

typealias AppStore = store.AppStore
