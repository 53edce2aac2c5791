package io.zaltalia.rdr2map.utils

import android.app.ProgressDialog
import android.content.Context
import base.BaseActivity
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Single<T>.client(): Single<T> = applySchedulers()

fun <T> Single<T>.subscribeOnIo(): Single<T> = applySchedulers()

fun <T> Single<T>.observeOnMainThread(): Single<T> = observeOn(AndroidSchedulers.mainThread())

fun Completable.observeOnMainThread(): Completable = observeOn(AndroidSchedulers.mainThread())

/**
 * The subscription is disposed with the activity when the context is a BaseActivity.
 */
fun <T> Single<T>.bindToContext(context: Context): Single<T> {
    val activity = context as? BaseActivity ?: return this
    return doOnSubscribe { activity.compositeDisposable.add(it) }
}

/**
 * The dialog is shown here, on the calling (main) thread, not on subscription, which may happen on
 * another thread; it is dismissed when the call ends or is disposed.
 */
fun <T> Single<T>.withLoading(context: Context, message: String): Single<T> {
    val dialog = ProgressDialog.show(context, "", message, true)
    return doFinally { dialog.dismiss() }
}

fun <T> Single<T>.withProgress(context: Context, message: String = "Loading..."): Single<T> =
    withLoading(context, message)

fun Completable.withLoading(context: Context, message: String): Completable {
    val dialog = ProgressDialog.show(context, "", message, true)
    return doFinally { dialog.dismiss() }
}

fun Completable.withProgress(context: Context, message: String = "Loading..."): Completable =
    withLoading(context, message)
