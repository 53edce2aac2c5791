package io.zaltalia.rdr2map.utils

import android.content.Context

fun Context.showToast(message: String) = ToastUtils.show(this, message)

fun Context.showToastShort(message: String, duration: Int) = ToastUtils.show(this, message, duration)

fun Context.toast(message: String) = ToastUtils.show(this, message)

// Both toast forms would be toast(Context, String) on the JVM.
@JvmName("toastIn")
fun toast(context: Context, message: String) = ToastUtils.show(context, message)
