/*
 * Lets a chain of Glide request-builder calls keep the AppRequestBuilder type from start to
 * finish. Each override forwards to RequestBuilder and casts the result back, so options,
 * thumbnails, error requests and the final load call can be chained without casts at the call
 * site. The class adds no fields: all request state stays in the superclass. There are two
 * constructors. One starts a builder from Glide, a RequestManager, the result class and a Context.
 * The other copies an existing builder under a new result class, which getDownloadOnlyRequest()
 * uses to build a File-typed builder.
 */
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
 * Every cast in this class assumes the superclass hands back either this builder or a clone of it.
 * Both keep the runtime class AppRequestBuilder, so the cast holds for any TranscodeType.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * This constructor takes another builder of any type argument. getDownloadOnlyRequest() uses it to switch the type
   * argument to File.
   */
  public AppRequestBuilder(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
    // The superclass copies the other builder's settings into a new builder whose result type is
    // transcodeClass. The other builder's own type argument may differ.
    super(transcodeClass, other);
  }

  /** @see RequestBuilder#onlyRetrieveFromCache(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean flag) {
    // With true, a load that is not already in a cache fails instead of fetching from the source.
    return (AppRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(flag);
  }

  /** @see RequestBuilder#optionalCenterCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
    // Unlike centerCrop(), the optional form does not make the load fail when the decoded resource
    // type has no matching transformation.
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  /** @see RequestBuilder#optionalCenterInside() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCenterInside() {
    // This is the optional counterpart of centerInside(). A resource type without a matching
    // transformation is left as decoded.
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  /** @see RequestBuilder#optionalCircleCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
    // This is the optional counterpart of circleCrop(), with the same no-failure rule as the other
    // optional transforms.
    return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  /** @see RequestBuilder#optionalFitCenter() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalFitCenter() {
    // This is the optional counterpart of fitCenter().
    return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }

  /** @see RequestBuilder#optionalTransform(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
    // This is the Bitmap-only optional transform. Types it cannot handle pass through
    // untransformed.
    return (AppRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
  }

  /**
   * Y binds the transformation to resourceClass at compile time. The same rule holds for transform(Class, Transformation).
   */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass,
          @NonNull Transformation<Y> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.optionalTransform(resourceClass, transformation);
  }

  /** @see RequestBuilder#override(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> override(int size) {
    // One value sets both sides, so override(200) requests a 200 by 200 pixel load.
    return (AppRequestBuilder<TranscodeType>) super.override(size);
  }

  /** @see RequestBuilder#override(int, int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> override(int width, int height) {
    // Width and height are in pixels and replace the size taken from the target.
    return (AppRequestBuilder<TranscodeType>) super.override(width, height);
  }

  /** @see RequestBuilder#placeholder(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int resourceId) {
    // The resource id is resolved when the placeholder is shown during loading.
    return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
  }

  /** @see RequestBuilder#placeholder(Drawable) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
    // A null drawable is passed on unchanged, as the @Nullable annotation allows.
    return (AppRequestBuilder<TranscodeType>) super.placeholder(drawable);
  }

  /** @see RequestBuilder#priority(Priority) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
    // Priority only orders this request against others waiting in Glide's queues.
    return (AppRequestBuilder<TranscodeType>) super.priority(priority);
  }

  /** @see RequestBuilder#set(Option,Object) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
    // Y ties the value's type to the option's type at compile time, so Option<Integer> accepts
    // only an Integer.
    return (AppRequestBuilder<TranscodeType>) super.set(option, value);
  }

  /** @see RequestBuilder#signature(Key) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> signature(@NonNull Key options) {
    // The key becomes part of the cache key. Changing it for the same model makes earlier cached
    // entries miss.
    return (AppRequestBuilder<TranscodeType>) super.signature(options);
  }

  /** @see RequestBuilder#sizeMultiplier(float) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> sizeMultiplier(
      @FloatRange(from=0.0, to=1.0) float sizeMultiplier) {
    // The multiplier scales the target size. For example, 0.5 with a 400 by 300 target loads at
    // 200 by 150.
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  /** @see RequestBuilder#skipMemoryCache(boolean)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
    // With true, the memory cache is neither read nor written for this request. The disk cache is
    // still governed by diskCacheStrategy.
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
  }

  /** @see RequestBuilder#addListener(RequestListener) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
    // This adds to the listeners already set. listener() instead replaces them all.
    return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
  }

  /** @see RequestBuilder#theme(Resources.Theme) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
    // The theme is used when resolving resource-based drawables such as placeholders.
    return (AppRequestBuilder<TranscodeType>) super.theme(theme);
  }

  /** @see RequestBuilder#apply(BaseRequestOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
    // The options passed here are merged into this builder's options, so an AppRequestOptions
    // instance can be applied directly.
    return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
  }

  /** @see RequestBuilder#thumbnail(float)  */
  @Override
  @Deprecated
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
    // The same model is loaded again at the multiplied size and shown until the full request
    // finishes.
    return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /** @see RequestBuilder#autoClone() */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> autoClone() {
    // autoClone() has no @CheckResult, so lint allows ignoring its return value. lock() and error(RequestBuilder) are the
    // same.
    return (AppRequestBuilder<TranscodeType>) super.autoClone();
  }

  /** @see RequestBuilder#thumbnail(RequestBuilder)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
    // The thumbnail request runs alongside the main one and shows its result until the main result
    // arrives.
    return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  /** @see RequestBuilder#centerCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> centerCrop() {
    // The image is scaled to fill the target and the overflow is cropped off.
    return (AppRequestBuilder<TranscodeType>) super.centerCrop();
  }

  /** @see RequestBuilder#thumbnail(List) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> thumbnailRequests) {
    // Each builder in the list becomes its own thumbnail request for this load.
    return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  /** @see RequestBuilder#centerInside() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> centerInside() {
    // The image is scaled down only as far as needed to fit inside the target, never up.
    return (AppRequestBuilder<TranscodeType>) super.centerInside();
  }

  /** @see RequestBuilder#thumbnail(RequestBuilder[]) */
  @Override
  @SafeVarargs
  @NonNull
  @CheckResult
  public final AppRequestBuilder<TranscodeType> thumbnail(
      @Nullable RequestBuilder<TranscodeType>... thumbnailRequests) {
    // The varargs array is forwarded as is to the superclass.
    return (AppRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  /** @see RequestBuilder#circleCrop() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> circleCrop() {
    // The image is cropped to a circle inscribed in the target bounds.
    return (AppRequestBuilder<TranscodeType>) super.circleCrop();
  }

  /** @see RequestBuilder#timeout(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int millis) {
    // The annotation allows 0 but no negative value. The limit is in milliseconds.
    return (AppRequestBuilder<TranscodeType>) super.timeout(millis);
  }

  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> clone() {
    // Object.clone keeps the runtime class, so this cast holds.
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  /** @see RequestBuilder#transform(Transformation) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
    // This replaces any Bitmap transformation set before rather than adding to it.
    return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  /** @see RequestBuilder#decode(Class) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
    // This limits decoding to resourceClass, for example Bitmap or GifDrawable.
    return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
  }

  /** @see RequestBuilder#transform(Class, Transformation) */
  @Override
  @NonNull
  @CheckResult
  public <Y> AppRequestBuilder<TranscodeType> transform(@NonNull Class<Y> resourceClass,
      @NonNull Transformation<Y> transformation) {
    // The transformation is registered only for resourceClass and does not touch other decoded
    // types.
    return (AppRequestBuilder<TranscodeType>) super.transform(resourceClass, transformation);
  }

  /** @see RequestBuilder#disallowHardwareConfig() */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> disallowHardwareConfig() {
    // Bitmaps are then not decoded into the hardware config, so their pixels stay readable from
    // software.
    return (AppRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
  }

  /** @see RequestBuilder#transform(Transformation[]) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
    // transform(Transformation...) is neither final nor @SafeVarargs. Adding the annotation requires making the method
    // final, as thumbnail(RequestBuilder...) does, and then no subclass may override it.
    return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
  }

  /** @see RequestBuilder#diskCacheStrategy(DiskCacheStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
    // The strategy decides whether source data, transformed results, both or neither are written
    // to disk.
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  /** @see RequestBuilder#transforms(Transformation[]) */
  @Override
  @Deprecated
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> transforms(
      @NonNull Transformation<Bitmap>... transformations) {
    // This forwards to the deprecated superclass method, which takes several Bitmap
    // transformations applied in order.
    return (AppRequestBuilder<TranscodeType>) super.transforms(transformations);
  }

  /** @see RequestBuilder#dontAnimate()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> dontAnimate() {
    // The returned builder shows the result without a transition animation.
    return (AppRequestBuilder<TranscodeType>) super.dontAnimate();
  }

  /** @see RequestBuilder#transition(TransitionOptions) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> transition(
      @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
    // The bound ? super TranscodeType accepts transition options written for a supertype, such as
    // options for Drawable on a builder of Drawable.
    return (AppRequestBuilder<TranscodeType>) super.transition(transitionOptions);
  }

  /** @see RequestBuilder#dontTransform()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> dontTransform() {
    // Any transformation, including one set earlier in the chain, is dropped for this request.
    return (AppRequestBuilder<TranscodeType>) super.dontTransform();
  }

  /** @see RequestBuilder#useAnimationPool(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
    // This forwards the animation-pool flag unchanged.
    return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
  }

  /** @see RequestBuilder#downsample(DownsampleStrategy) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
    // The strategy decides how the source is sampled down to the target size before any
    // transformation.
    return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
  }

  /** @see RequestBuilder#useUnlimitedSourceGeneratorsPool(boolean) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
    // This forwards the source-generator-pool flag unchanged.
    return (AppRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
  }

  /** @see RequestBuilder#encodeFormat(Bitmap.CompressFormat)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat compressFormat) {
    // This chooses the format used when transformed bitmaps are encoded into the disk cache.
    return (AppRequestBuilder<TranscodeType>) super.encodeFormat(compressFormat);
  }

  /** @see RequestBuilder#encodeQuality(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> encodeQuality(@IntRange(from=0L, to=100L) int compressQuality) {
    // The quality is 0 to 100 and is used with encodeFormat when writing to the disk cache.
    return (AppRequestBuilder<TranscodeType>) super.encodeQuality(compressQuality);
  }

  /** @see RequestBuilder#error(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> error(@DrawableRes int resourceId) {
    // The drawable is shown when the load fails.
    return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
  }

  /** @see RequestBuilder#error(Drawable)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> error(@Nullable Drawable errorDrawable) {
    // A null drawable is passed on as is, as the annotation allows.
    return (AppRequestBuilder<TranscodeType>) super.error(errorDrawable);
  }

  /** @see RequestBuilder#error(RequestBuilder)  */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
    // There is no @CheckResult here. The error request starts only when the main request fails.
    return (AppRequestBuilder<TranscodeType>) super.error(errorBuilder);
  }

  /** @see RequestBuilder#error(Object) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> error(Object model) {
    // This builds an error request for another model, which runs only when the main request fails.
    return (AppRequestBuilder<TranscodeType>) super.error(model);
  }

  /** @see RequestBuilder#fallback(int) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> fallback(@DrawableRes int resourceId) {
    // The fallback is shown when the model is null, in place of the error image.
    return (AppRequestBuilder<TranscodeType>) super.fallback(resourceId);
  }

  /** @see RequestBuilder#fallback(Drawable)  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
    // This is the Drawable form of fallback. Null is passed on unchanged.
    return (AppRequestBuilder<TranscodeType>) super.fallback(drawable);
  }

  /** @see RequestBuilder#fitCenter()  */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> fitCenter() {
    // The image is scaled to fit within the target while keeping its aspect ratio.
    return (AppRequestBuilder<TranscodeType>) super.fitCenter();
  }

  /** @see RequestBuilder#format(DecodeFormat) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> format(@NonNull DecodeFormat decodeFormat) {
    // The format picks the bitmap config used when decoding, for example ARGB_8888 or RGB_565.
    return (AppRequestBuilder<TranscodeType>) super.format(decodeFormat);
  }

  /** @see RequestBuilder#frame(long) */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> frame(@IntRange(from=0L) long frameTimeMicros) {
    // Only lint enforces the from=0L bound, so a negative long still reaches frame unchanged.
    return (AppRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
  }

  /**
   * The result is a separate builder typed for File, so calls on it do not change this builder's
   * result type.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<File> getDownloadOnlyRequest() {
    // This builder is passed as `other` to the two-argument constructor, and RequestBuilder.DOWNLOAD_ONLY_OPTIONS is
    // then applied through apply. That call returns AppRequestBuilder, so the result keeps the
    // narrowed type.
    return new AppRequestBuilder<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * This replaces every listener set so far, including those added with addListener.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
    // A null argument leaves the builder with no listener.
    return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  /**
   * The model is an in-memory Bitmap, so nothing needs fetching.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable Bitmap model) {
    // The cast holds for the same reason as in every other forwarding method.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The Drawable itself is the model and is passed straight through to the superclass.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable Drawable model) {
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * A Uri may name a content provider, a file or a remote address, and the matching loader is
   * picked for it.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable Uri model) {
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The File is read from local storage as the source.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable File model) {
    // The file is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The Integer may name a raw or a drawable resource, as the two annotations allow.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer model) {
    // The resource id is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The loader is chosen from the model's runtime class when the request runs.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
    // The model is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The string is interpreted by the registered loaders, for example as a path or a URL.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable String model) {
    // The string is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @Deprecated
  @Override
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable URL model) {
    // The URL is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /**
   * The array's bytes are decoded directly as the image source.
   */
  @Override
  @NonNull
  @CheckResult
  public AppRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
    // The array is passed to the superclass unchanged.
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  /** @see RequestBuilder#lock() */
  @Override
  @NonNull
  public AppRequestBuilder<TranscodeType> lock() {
    // After lock(), changing options on this builder throws unless autoClone() is also in effect.
    return (AppRequestBuilder<TranscodeType>) super.lock();
  }

  /**
   * This is the entry constructor, which starts a fresh builder from the Glide instance, the
   * request manager, the result class and the Context.
   */
  public AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    // All four arguments go straight to the superclass, which holds every piece of request state.
    super(glide, requestManager, transcodeClass, context);
  }
}
