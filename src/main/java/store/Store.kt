/*
 * Another name for AppStore.
 */
package store

typealias Store = AppStore
