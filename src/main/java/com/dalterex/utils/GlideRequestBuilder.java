/*
 * Narrows Glide's RequestBuilder so that every chained option returns GlideRequestBuilder instead
 * of the base type. Callers such as GlideImageLoader can then chain load, override, placeholder,
 * centerCrop, listener and into without casts. Most overrides call the superclass and cast its
 * result, while addListener and the two load methods return this instead. The casts rely on the
 * superclass returning this builder or a copy of it, which keeps the same runtime class.
 */
package com.dalterex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * @param <TranscodeType> The type of resource that will be decoded.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private. Instances are created in GlideRequestManager.as, which passes the manager's
   * own glide instance and context.
   */
  GlideRequestBuilder(
      @NonNull Glide glide,
      @NonNull com.bumptech.glide.RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * addListener keeps listeners already set, unlike listener(), which replaces them. It returns
   * this, so the chain stays on the same builder.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
    super.addListener(requestListener);
    return this;
  }

  /**
   * Merges another options object into this builder; the unchecked cast is why the warning is
   * suppressed.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideRequestBuilder<TranscodeType>) super.apply(options);
  }

  /**
   * Applies center crop and returns this builder's own type. GlideImageLoader calls this after
   * override and placeholder and before into, so the size and placeholder are already set on the
   * builder.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> centerCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
  }

  /**
   * Returns a separate copy, so options set on the clone do not reach the original builder.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> clone() {
    return (GlideRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> decode(@NonNull Class<?> clazz) {
    return (GlideRequestBuilder<TranscodeType>) super.decode(clazz);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy downsampleStrategy) {
    return (GlideRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
  }

  /**
   * Replaces any listener set earlier; GlideImageLoader.loadMedia relies on this single listener
   * to run its success callback.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> listener(
      @Nullable RequestListener<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
  }

  /**
   * load(Object) and load(String) discard the superclass result and return this, so callers keep chaining on the same
   * builder.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> load(@Nullable Object o) {
    super.load(o);
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> load(@Nullable String string) {
    super.load(string);
    return this;
  }

  /**
   * The optional variants apply the transformation only to resource types that support it and skip
   * the rest without failing.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> optionalCenterCrop() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> optionalCenterInside() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> optionalFitCenter() {
    return (GlideRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * Fixes the decoded size in pixels whatever the target view's size; GlideImageLoader passes 100
   * by 100 for thumbnails.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> override(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
  }

  /**
   * The drawable is shown while the request runs; GlideImageLoader passes
   * R.drawable.placeholder_image.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> placeholder(@DrawableRes int placeholderId) {
    return (GlideRequestBuilder<TranscodeType>) super.placeholder(placeholderId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> priority(com.bumptech.glide.Priority priority) {
    return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
  }

  /**
   * Stores a typed value under its Option key for the decoders to read.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public <Y> GlideRequestBuilder<TranscodeType> set(
      @NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
    return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
    return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
  }

  /**
   * Scales the target size by the given factor; Glide accepts only values from 0 to 1.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
    return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skip);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean flag) {
    return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(flag);
  }
}
