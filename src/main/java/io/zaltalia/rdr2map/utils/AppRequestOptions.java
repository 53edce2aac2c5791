package io.zaltalia.rdr2map.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Every override below narrows the return type from RequestOptions to AppRequestOptions, so a
 * chain of calls keeps this type without casts at the call site. The class is final, so no
 * subclass can break those casts. Most static factories build a fresh instance per call. The six
 * no-argument ones (fitCenter, centerInside, circleCrop, centerCrop, noAnimation, noTransform)
 * cache their instance in a public static field and hand the same object to every caller.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {

  /**
   * The `new` here means each call returns its own instance, so state set on one result never
   * reaches another caller.
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withPlaceholderRes(@DrawableRes int resourceId) {
    return new AppRequestOptions().D0(resourceId);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
    return new AppRequestOptions().E0(drawable);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
    return new AppRequestOptions().Q0(transformation);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withPriority(@NonNull Priority priority) {
    return new AppRequestOptions().F0(priority);
  }

  /**
   * This field is public and non-final, so any code may replace or clear it. fitCenter() returns
   * whatever it holds, and rebuilds it only when it is null.
   */
  public static AppRequestOptions fitCenterOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions fitCenter() {
    // The check and the assignment are not synchronized. Two threads arriving together may each
    // build an instance and the last write wins. Both are built by the same chain, and the losing
    // one is simply returned once and not cached.
    if (fitCenterOptions == null) {
      // l() is applied last in the chain, so the cached object is stored only after every other
      // step has run. The same order is used for the other five cached factories.
      fitCenterOptions = new AppRequestOptions().o().l();
    }
    return fitCenterOptions;
  }

  public static AppRequestOptions centerInsideOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions centerInside() {
    if (centerInsideOptions == null) {
      centerInsideOptions = new AppRequestOptions().p().l();
    }
    return centerInsideOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withOptionsFor(@NonNull Key options) {
    return new AppRequestOptions().L0(options);
  }

  public static AppRequestOptions circleCropOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions circleCrop() {
    if (circleCropOptions == null) {
      circleCropOptions = new AppRequestOptions().q().l();
    }
    return circleCropOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
    return new AppRequestOptions().M0(multiplier);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions allowAnimation(boolean allow) {
    return new AppRequestOptions().N0(allow);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
    return new AppRequestOptions().v(resourceClass);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withTimeout(@IntRange(from = 0) int timeout) {
    return new AppRequestOptions().P0(timeout);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return new AppRequestOptions().x(diskCacheStrategy);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
    return new AppRequestOptions().A(strategy);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
    return new AppRequestOptions().B(format);
  }

  /**
   * Both bounds are inclusive, so 0 and 100 are accepted. As with the other range annotations, a
   * value such as 101 compiles and reaches C() unchanged unless lint stops the build.
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withCompressQuality(@IntRange(from = 0L, to = 100L) int quality) {
    return new AppRequestOptions().C(quality);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withErrorRes(@DrawableRes int resourceId) {
    return new AppRequestOptions().D(resourceId);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withErrorDrawable(@Nullable Drawable drawable) {
    return new AppRequestOptions().E(drawable);
  }

  public static AppRequestOptions centerCropOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions centerCrop() {
    if (centerCropOptions == null) {
      centerCropOptions = new AppRequestOptions().H().l();
    }
    return centerCropOptions;
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
    return new AppRequestOptions().I(format);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withFrameTimeUs(@IntRange(from = 0) long frameTimeUs) {
    return new AppRequestOptions().J(frameTimeUs);
  }

  public static AppRequestOptions noAnimationOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions noAnimation() {
    if (noAnimationOptions == null) {
      noAnimationOptions = new AppRequestOptions().y().l();
    }
    return noAnimationOptions;
  }

  public static AppRequestOptions noTransformOptions;

  @NonNull
  @CheckResult
  public static AppRequestOptions noTransform() {
    if (noTransformOptions == null) {
      noTransformOptions = new AppRequestOptions().z().l();
    }
    return noTransformOptions;
  }

  /**
   * The shared type parameter T makes the compiler reject a value whose type does not match the
   * option, for example an Integer value for an Option<Boolean>.
   */
  @NonNull
  @CheckResult
  public static <T> AppRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
    return new AppRequestOptions().K0(option, value);
  }

  /**
   * This takes one int, while withOverrideDimensions passes width and height separately to C0.
   */
  @NonNull
  @CheckResult
  public static AppRequestOptions withOverrideSize(int size) {
    return new AppRequestOptions().B0(size);
  }

  @NonNull
  @CheckResult
  public static AppRequestOptions withOverrideDimensions(int width, int height) {
    return new AppRequestOptions().C0(width, height);
  }

  /** @see RequestOptions#k(BaseRequestOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions k(@NonNull BaseRequestOptions<?> options) {
    // The cast succeeds only while super.k returns an AppRequestOptions, meaning this object or
    // one of the same runtime class. Any other class throws ClassCastException here. Every
    // override below relies on the same rule.
    return (AppRequestOptions) super.k(options);
  }

  /** @see RequestOptions#l() */
  @Override
  @NonNull
  public AppRequestOptions l() {
    // Unlike most overrides, l() carries no @CheckResult, so lint does not flag a call whose
    // return value is dropped. r0() is the same.
    return (AppRequestOptions) super.l();
  }

  /** @see RequestOptions#F0(Priority) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions F0(@NonNull Priority priority) {
    return (AppRequestOptions) super.F0(priority);
  }

  /** @see RequestOptions#o() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions o() {
    return (AppRequestOptions) super.o();
  }

  /** @see RequestOptions#K0(Option,Object) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions K0(@NonNull Option<Y> option, @NonNull Y value) {
    return (AppRequestOptions) super.K0(option, value);
  }

  /** @see RequestOptions#p() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions p() {
    return (AppRequestOptions) super.p();
  }

  /** @see RequestOptions#L0(Key) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions L0(@NonNull Key options) {
    return (AppRequestOptions) super.L0(options);
  }

  /** @see RequestOptions#q() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions q() {
    return (AppRequestOptions) super.q();
  }

  /** @see RequestOptions#M0(float) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions M0(@FloatRange(from = 0.0, to = 1.0) float multiplier) {
    return (AppRequestOptions) super.M0(multiplier);
  }

  /** @see RequestOptions#clone() */
  @Override
  @CheckResult
  public AppRequestOptions clone() {
    // This is a public clone with the narrowed return type, so callers get an AppRequestOptions
    // back without casting.
    return (AppRequestOptions) super.clone();
  }

  /** @see RequestOptions#N0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions N0(boolean allow) {
    return (AppRequestOptions) super.N0(allow);
  }

  /** @see RequestOptions#v(Class) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions v(@NonNull Class<?> resourceClass) {
    return (AppRequestOptions) super.v(resourceClass);
  }

  /** @see RequestOptions#O0(Resources.Theme) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions O0(@Nullable Resources.Theme theme) {
    return (AppRequestOptions) super.O0(theme);
  }

  /** @see RequestOptions#w() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions w() {
    return (AppRequestOptions) super.w();
  }

  /** @see RequestOptions#P0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions P0(@IntRange(from = 0) int timeout) {
    return (AppRequestOptions) super.P0(timeout);
  }

  /** @see RequestOptions#x(DiskCacheStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions x(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.x(diskCacheStrategy);
  }

  /** @see RequestOptions#Q0(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions Q0(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.Q0(transformation);
  }

  /** @see RequestOptions#y() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions y() {
    return (AppRequestOptions) super.y();
  }

  /** @see RequestOptions#T0(Class, Transformation) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions T0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.T0(resourceClass, transformation);
  }

  /** @see RequestOptions#z() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions z() {
    return (AppRequestOptions) super.z();
  }

  /** @see RequestOptions#V0(Transformation[]) */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestOptions V0(@NonNull Transformation<Bitmap>... transformations) {
    // Java allows @SafeVarargs on an instance method only when it is final or private. Removing
    // final here is a compile error unless the annotation goes too.
    return (AppRequestOptions) super.V0(transformations);
  }

  /** @see RequestOptions#A(DownsampleStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions A(@NonNull DownsampleStrategy strategy) {
    return (AppRequestOptions) super.A(strategy);
  }

  /** @see RequestOptions#W0(Transformation[]) */
  @Deprecated
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestOptions W0(@NonNull Transformation<Bitmap>... transformations) {
    // The method is deprecated but still final for the same @SafeVarargs reason as V0.
    return (AppRequestOptions) super.W0(transformations);
  }

  /** @see RequestOptions#X0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions X0(boolean enabled) {
    return (AppRequestOptions) super.X0(enabled);
  }

  /** @see RequestOptions#B(Bitmap.CompressFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions B(@NonNull Bitmap.CompressFormat format) {
    return (AppRequestOptions) super.B(format);
  }

  /** @see RequestOptions#Y0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions Y0(boolean enabled) {
    return (AppRequestOptions) super.Y0(enabled);
  }

  /** @see RequestOptions#C(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions C(@IntRange(from = 0L, to = 100L) int quality) {
    return (AppRequestOptions) super.C(quality);
  }

  /** @see RequestOptions#D(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions D(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.D(resourceId);
  }

  /** @see RequestOptions#E(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions E(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.E(drawable);
  }

  /** @see RequestOptions#F(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions F(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.F(resourceId);
  }

  /** @see RequestOptions#G(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions G(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.G(drawable);
  }

  /** @see RequestOptions#H() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions H() {
    return (AppRequestOptions) super.H();
  }

  /** @see RequestOptions#I(DecodeFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions I(@NonNull DecodeFormat format) {
    return (AppRequestOptions) super.I(format);
  }

  /** @see RequestOptions#J(long) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions J(@IntRange(from = 0) long frameTimeUs) {
    return (AppRequestOptions) super.J(frameTimeUs);
  }

  /** @see RequestOptions#r0() */
  @Override
  @NonNull
  public AppRequestOptions r0() {
    return (AppRequestOptions) super.r0();
  }

  /** @see RequestOptions#s0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions s0(boolean memoryCache) {
    return (AppRequestOptions) super.s0(memoryCache);
  }

  /** @see RequestOptions#t0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions t0() {
    return (AppRequestOptions) super.t0();
  }

  /** @see RequestOptions#u0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions u0() {
    return (AppRequestOptions) super.u0();
  }

  /** @see RequestOptions#v0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions v0() {
    return (AppRequestOptions) super.v0();
  }

  /** @see RequestOptions#w0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions w0() {
    return (AppRequestOptions) super.w0();
  }

  /** @see RequestOptions#y0(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions y0(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.y0(transformation);
  }

  /**
   * The type parameter Y ties the transformation to resourceClass, so a Transformation<Bitmap>
   * cannot be paired with an unrelated class.
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestOptions A0(@NonNull Class<Y> resourceClass,
          @NonNull Transformation<Y> transformation) {
    return (AppRequestOptions) super.A0(resourceClass, transformation);
  }

  /** @see RequestOptions#B0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions B0(int size) {
    return (AppRequestOptions) super.B0(size);
  }

  /** @see RequestOptions#C0(int, int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions C0(int width, int height) {
    return (AppRequestOptions) super.C0(width, height);
  }

  /** @see RequestOptions#D0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions D0(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.D0(resourceId);
  }

  /** @see RequestOptions#E0(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestOptions E0(@Nullable Drawable drawable) {
    return (AppRequestOptions) super.E0(drawable);
  }

}
