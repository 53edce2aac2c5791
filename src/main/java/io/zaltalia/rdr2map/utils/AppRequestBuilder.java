package io.zaltalia.rdr2map.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * This builder narrows every chained call's return type to AppRequestBuilder<TranscodeType>, so
 * option and model calls can be mixed in one chain without casts. Unlike AppRequestOptions it is
 * not final.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * This constructor takes another builder of any type argument. l1() uses it to switch the type
   * argument to File.
   */
  public AppRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /** @see RequestBuilder#s0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> s0(boolean memoryCache) {
    // Only the raw class AppRequestBuilder is checked at runtime; the TranscodeType argument is
    // unchecked and erased. A wrong argument surfaces later as a ClassCastException where the
    // result is used, not here.
    return (AppRequestBuilder<TranscodeType>) super.s0(memoryCache);
  }

  /** @see RequestBuilder#t0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> t0() {
    return (AppRequestBuilder<TranscodeType>) super.t0();
  }

  /** @see RequestBuilder#u0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> u0() {
    return (AppRequestBuilder<TranscodeType>) super.u0();
  }

  /** @see RequestBuilder#v0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> v0() {
    return (AppRequestBuilder<TranscodeType>) super.v0();
  }

  /** @see RequestBuilder#w0() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> w0() {
    return (AppRequestBuilder<TranscodeType>) super.w0();
  }

  /** @see RequestBuilder#y0(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> y0(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.y0(transformation);
  }

  /**
   * Y binds the transformation to resourceClass at compile time. The same rule holds for T0.
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> A0(@NonNull Class<Y> resourceClass,
          @NonNull Transformation<Y> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.A0(resourceClass, transformation);
  }

  /** @see RequestBuilder#B0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> B0(int size) {
    return (AppRequestBuilder<TranscodeType>) super.B0(size);
  }

  /** @see RequestBuilder#C0(int, int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> C0(int width, int height) {
    return (AppRequestBuilder<TranscodeType>) super.C0(width, height);
  }

  /** @see RequestBuilder#D0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> D0(@DrawableRes int resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.D0(resourceId);
  }

  /** @see RequestBuilder#E0(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> E0(@Nullable Drawable drawable) {
    return (AppRequestBuilder<TranscodeType>) super.E0(drawable);
  }

  /** @see RequestBuilder#F0(Priority) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> F0(@NonNull Priority priority) {
    return (AppRequestBuilder<TranscodeType>) super.F0(priority);
  }

  /** @see RequestBuilder#K0(Option,Object) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> K0(@NonNull Option<Y> option, @NonNull Y value) {
    return (AppRequestBuilder<TranscodeType>) super.K0(option, value);
  }

  /** @see RequestBuilder#L0(Key) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> L0(@NonNull Key options) {
    return (AppRequestBuilder<TranscodeType>) super.L0(options);
  }

  /** @see RequestBuilder#M0(float) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> M0(
      @FloatRange(from=0.0, to=1.0) float sizeMultiplier) {
    // The 0.0 to 1.0 range is a lint hint only. Nothing here rejects other values at runtime.
    return (AppRequestBuilder<TranscodeType>) super.M0(sizeMultiplier);
  }

  /** @see RequestBuilder#N0(boolean)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> N0(boolean useAnimationPool) {
    return (AppRequestBuilder<TranscodeType>) super.N0(useAnimationPool);
  }

  /** @see RequestBuilder#Z0(RequestListener) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> Z0(@Nullable RequestListener<TranscodeType> requestListener) {
    return (AppRequestBuilder<TranscodeType>) super.Z0(requestListener);
  }

  /** @see RequestBuilder#O0(Resources.Theme) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> O0(@Nullable Resources.Theme theme) {
    return (AppRequestBuilder<TranscodeType>) super.O0(theme);
  }

  /** @see RequestBuilder#k(BaseRequestOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> k(@NonNull BaseRequestOptions<?> requestOptions) {
    return (AppRequestBuilder<TranscodeType>) super.k(requestOptions);
  }

  /** @see RequestBuilder#L1(float)  */
  @Override
  @Deprecated
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> L1(float sizeMultiplier) {
    return (AppRequestBuilder<TranscodeType>) super.L1(sizeMultiplier);
  }

  /** @see RequestBuilder#l() */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> l() {
    // l() has no @CheckResult, so lint allows ignoring its return value. r0() and j1() are the
    // same.
    return (AppRequestBuilder<TranscodeType>) super.l();
  }

  /** @see RequestBuilder#M1(RequestBuilder)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> M1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (AppRequestBuilder<TranscodeType>) super.M1(thumbnailRequest);
  }

  /** @see RequestBuilder#o() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> o() {
    return (AppRequestBuilder<TranscodeType>) super.o();
  }

  /** @see RequestBuilder#N1(List) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> N1(@Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
    return (AppRequestBuilder<TranscodeType>) super.N1(thumbnailRequests);
  }

  /** @see RequestBuilder#p() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> p() {
    return (AppRequestBuilder<TranscodeType>) super.p();
  }

  /** @see RequestBuilder#O1(RequestBuilder[]) */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestBuilder<TranscodeType> O1(
      @Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
    // This is final because @SafeVarargs on an instance method requires final or private.
    return (AppRequestBuilder<TranscodeType>) super.O1(thumbnailRequests);
  }

  /** @see RequestBuilder#q() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> q() {
    return (AppRequestBuilder<TranscodeType>) super.q();
  }

  /** @see RequestBuilder#P0(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> P0(@IntRange(from = 0) int millis) {
    // The parameter name gives the unit as milliseconds. The from = 0 bound is a lint check only.
    return (AppRequestBuilder<TranscodeType>) super.P0(millis);
  }

  /**
   * This is a public clone with the narrowed generic return type. The cast is unchecked on
   * TranscodeType, as with the other overrides.
   */
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  /** @see RequestBuilder#Q0(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> Q0(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.Q0(transformation);
  }

  /** @see RequestBuilder#v(Class) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> v(@NonNull Class<?> resourceClass) {
    return (AppRequestBuilder<TranscodeType>) super.v(resourceClass);
  }

  /** @see RequestBuilder#T0(Class, Transformation) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> T0(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.T0(resourceClass, transformation);
  }

  /** @see RequestBuilder#w() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> w() {
    return (AppRequestBuilder<TranscodeType>) super.w();
  }

  /** @see RequestBuilder#V0(Transformation[]) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> V0(@NonNull Transformation<Bitmap>... transformations) {
    // V0 is neither final nor @SafeVarargs. Adding the annotation requires making the method
    // final, as O1 does, and then no subclass may override it.
    return (AppRequestBuilder<TranscodeType>) super.V0(transformations);
  }

  /** @see RequestBuilder#x(DiskCacheStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> x(@NonNull DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestBuilder<TranscodeType>) super.x(diskCacheStrategy);
  }

  /** @see RequestBuilder#W0(Transformation[]) */
  @Override
  @Deprecated
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> W0(
      @NonNull Transformation<Bitmap>... transformations) {
    return (AppRequestBuilder<TranscodeType>) super.W0(transformations);
  }

  /** @see RequestBuilder#y()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> y() {
    return (AppRequestBuilder<TranscodeType>) super.y();
  }

  /** @see RequestBuilder#P1(TransitionOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> P1(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    return (AppRequestBuilder<TranscodeType>) super.P1(transitionOptions);
  }

  /** @see RequestBuilder#z()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> z() {
    return (AppRequestBuilder<TranscodeType>) super.z();
  }

  /** @see RequestBuilder#X0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> X0(boolean isRequired) {
    return (AppRequestBuilder<TranscodeType>) super.X0(isRequired);
  }

  /** @see RequestBuilder#A(DownsampleStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> A(@NonNull DownsampleStrategy strategy) {
    return (AppRequestBuilder<TranscodeType>) super.A(strategy);
  }

  /** @see RequestBuilder#Y0(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> Y0(boolean onlyRetrieveFromCache) {
    return (AppRequestBuilder<TranscodeType>) super.Y0(onlyRetrieveFromCache);
  }

  /** @see RequestBuilder#B(Bitmap.CompressFormat)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> B(@NonNull Bitmap.CompressFormat compressFormat) {
    return (AppRequestBuilder<TranscodeType>) super.B(compressFormat);
  }

  /** @see RequestBuilder#C(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> C(@IntRange(from=0L, to=100L) int compressQuality) {
    // The bounds 0 and 100 are inclusive and enforced only by lint.
    return (AppRequestBuilder<TranscodeType>) super.C(compressQuality);
  }

  /** @see RequestBuilder#D(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> D(@DrawableRes int resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.D(resourceId);
  }

  /** @see RequestBuilder#E(Drawable)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> E(@Nullable Drawable errorDrawable) {
    return (AppRequestBuilder<TranscodeType>) super.E(errorDrawable);
  }

  /** @see RequestBuilder#j1(RequestBuilder)  */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> j1(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    return (AppRequestBuilder<TranscodeType>) super.j1(thumbnailRequest);
  }

  /** @see RequestBuilder#k1(Object) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> k1(Object thumbnail) {
    // This accepts any Object; nothing here checks the argument's type.
    return (AppRequestBuilder<TranscodeType>) super.k1(thumbnail);
  }

  /** @see RequestBuilder#F(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> F(@DrawableRes int resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.F(resourceId);
  }

  /** @see RequestBuilder#G(Drawable)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> G(@Nullable Drawable drawable) {
    return (AppRequestBuilder<TranscodeType>) super.G(drawable);
  }

  /** @see RequestBuilder#H()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> H() {
    return (AppRequestBuilder<TranscodeType>) super.H();
  }

  /** @see RequestBuilder#I(DecodeFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> I(@NonNull DecodeFormat decodeFormat) {
    return (AppRequestBuilder<TranscodeType>) super.I(decodeFormat);
  }

  /** @see RequestBuilder#J(long) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> J(@IntRange(from=0L) long frameTimeMicros) {
    // Only lint enforces the from=0L bound, so a negative long still reaches J unchanged.
    return (AppRequestBuilder<TranscodeType>) super.J(frameTimeMicros);
  }

  /**
   * The return type is AppRequestBuilder<File> rather than TranscodeType, so a cast of the super
   * result would not fit. A new builder is built instead.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<File> l1() {
    // This builder is passed as `other` to the two-argument constructor, and RequestBuilder.Z0 is
    // then applied through k. That call returns AppRequestBuilder, so the result keeps the
    // narrowed type.
    return new AppRequestBuilder<>(File.class, this).k(RequestBuilder.Z0);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> v1(@Nullable RequestListener<TranscodeType> requestListener) {
    return (AppRequestBuilder<TranscodeType>) super.v1(requestListener);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> j(@Nullable Bitmap model) {
    return (AppRequestBuilder<TranscodeType>) super.j(model);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> i(@Nullable Drawable model) {
    return (AppRequestBuilder<TranscodeType>) super.i(model);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> b(@Nullable Uri model) {
    return (AppRequestBuilder<TranscodeType>) super.b(model);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> h(@Nullable File model) {
    return (AppRequestBuilder<TranscodeType>) super.h(model);
  }

  /**
   * The Integer is annotated as a raw or drawable resource id. Null is allowed.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> n(@Nullable @RawRes @DrawableRes Integer model) {
    return (AppRequestBuilder<TranscodeType>) super.n(model);
  }

  /**
   * This is the catch-all model setter for any Object. The typed overloads around it differ only
   * in parameter type and return the same narrowed builder.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> m(@Nullable Object model) {
    return (AppRequestBuilder<TranscodeType>) super.m(model);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> r(@Nullable String model) {
    return (AppRequestBuilder<TranscodeType>) super.r(model);
  }

  @Deprecated
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> a(@Nullable URL model) {
    return (AppRequestBuilder<TranscodeType>) super.a(model);
  }

  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> c(@Nullable byte[] model) {
    return (AppRequestBuilder<TranscodeType>) super.c(model);
  }

  /** @see RequestBuilder#r0() */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> r0() {
    return (AppRequestBuilder<TranscodeType>) super.r0();
  }

  /**
   * This public four-argument constructor lets code outside RequestBuilder create the first
   * builder directly from a Glide instance, a RequestManager and a Context.
   */
  public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }
}
