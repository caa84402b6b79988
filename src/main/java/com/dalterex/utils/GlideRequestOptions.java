/*
 * Keeps Glide's RequestOptions chaining on its own type: each override calls the superclass and
 * casts the result, except lock, which returns this. GlideRequestManager.setRequestOptions
 * converts foreign options into this class, so callers can rely on stored defaults having it.
 */
package com.dalterex.utils;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.request.BaseRequestOptions;

public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions implements Cloneable {

  @Override
  @NonNull
  public GlideRequestOptions placeholder(
      @DrawableRes int placeholderId) {
    return (GlideRequestOptions) super.placeholder(placeholderId);
  }

  @Override
  @NonNull
  public GlideRequestOptions priority(com.bumptech.glide.Priority priority) {
    return (GlideRequestOptions) super.priority(priority);
  }

  @Override
  @NonNull
  public <Y> GlideRequestOptions set(com.bumptech.glide.load.Option<Y> option,
      @NonNull Y value) {
    return (GlideRequestOptions) super.set(option, value);
  }

  @Override
  @NonNull
  public GlideRequestOptions signature(com.bumptech.glide.load.Key signature) {
    return (GlideRequestOptions) super.signature(signature);
  }

  @Override
  @NonNull
  public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  /**
   * Passing true makes the request bypass the memory cache.
   */
  @Override
  @NonNull
  public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
  }

  @Override
  @NonNull
  public GlideRequestOptions transform(@NonNull com.bumptech.glide.load.Transformation<Bitmap> transformation) {
    return (GlideRequestOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  public GlideRequestOptions useAnimationPool(boolean flag) {
    return (GlideRequestOptions) super.useAnimationPool(flag);
  }

  /**
   * Merges the given options into this one; GlideRequestManager uses it to copy other options into
   * a fresh instance.
   */
  @Override
  @NonNull
  public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    return (GlideRequestOptions) super.apply(options);
  }

  /**
   * After autoClone, a later change to locked options works on a copy instead of throwing.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions autoClone() {
    return (GlideRequestOptions) super.autoClone();
  }

  /**
   * Returns an unlocked copy that can be changed without touching this instance.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions clone() {
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions decode(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.decode(clazz);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions downsample(@NonNull com.bumptech.glide.load.resource.bitmap.DownsampleStrategy strategy) {
    return (GlideRequestOptions) super.downsample(strategy);
  }

  /**
   * Locks the options so that later changes throw unless autoClone was set; it returns this rather
   * than casting.
   */
  @Override
  @NonNull
  public GlideRequestOptions lock() {
    super.lock();
    return this;
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  /**
   * Width and height are in pixels.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }
}
