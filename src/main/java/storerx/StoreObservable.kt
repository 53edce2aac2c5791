package storerx

import io.reactivex.Observable
import store.AppState
import store.AppStore

/**
 * The store's state stream: one state per dispatch, from subscription on.
 */
fun AppStore.toObservable(): Observable<AppState> = Observable.create { emitter ->
    val unsubscribe = subscribe { emitter.onNext(it) }
    emitter.setCancellable { unsubscribe() }
}
