package store

/**
 * Every action family (Actions, AppActions, StoreAction, appstate.MapAction) goes through the one
 * Reducer.
 */
interface Action
