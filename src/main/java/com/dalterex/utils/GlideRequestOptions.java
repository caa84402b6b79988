package com.dalterex.utils;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.q.a;

/**
 * The overrides only narrow return types, so chained calls keep the GlideRequestOptions type. Each
 * cast relies on the superclass returning this instance or a copy of it.
 */
public final class GlideRequestOptions extends com.bumptech.glide.q.f_2 implements Cloneable {

  @Override
  @NonNull
  public GlideRequestOptions V(
      @DrawableRes int placeholderId) {
    return (GlideRequestOptions) super.V(placeholderId);
  }

  @Override
  @NonNull
  public GlideRequestOptions W(com.bumptech.glide.g_2 priority) {
    return (GlideRequestOptions) super.W(priority);
  }

  @Override
  @NonNull
  public <Y> GlideRequestOptions b0(com.bumptech.glide.load.g_2<Y> option,
      @NonNull Y value) {
    return (GlideRequestOptions) super.b0(option, value);
  }

  @Override
  @NonNull
  public GlideRequestOptions c0(com.bumptech.glide.load.f_2 theme) {
    return (GlideRequestOptions) super.c0(theme);
  }

  @Override
  @NonNull
  public GlideRequestOptions d0(float sizeMultiplier) {
    return (GlideRequestOptions) super.d0(sizeMultiplier);
  }

  @Override
  @NonNull
  public GlideRequestOptions e0(boolean skipMemoryCache) {
    return (GlideRequestOptions) super.e0(skipMemoryCache);
  }

  @Override
  @NonNull
  public GlideRequestOptions f0(@NonNull com.bumptech.glide.load.l<Bitmap> transformation) {
    return (GlideRequestOptions) super.f0(transformation);
  }

  @Override
  @NonNull
  public GlideRequestOptions k0(boolean isTransformationUnset) {
    return (GlideRequestOptions) super.k0(isTransformationUnset);
  }

  @Override
  @NonNull
  public GlideRequestOptions a(@NonNull a<?> options) {
    return (GlideRequestOptions) super.a(options);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions b() {
    return (GlideRequestOptions) super.b();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions clone() {
    // Object.clone keeps the runtime class, so the cast also holds for copies.
    return (GlideRequestOptions) super.clone();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions e(@NonNull Class<?> clazz) {
    return (GlideRequestOptions) super.e(clazz);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions f(@NonNull com.bumptech.glide.load.engine.j diskCacheStrategy) {
    return (GlideRequestOptions) super.f(diskCacheStrategy);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions g(@NonNull com.bumptech.glide.load.resource.bitmap.k strategy) {
    return (GlideRequestOptions) super.g(strategy);
  }

  /**
   * Returns this regardless of what the superclass call returns, so the chain stays on the same
   * instance.
   */
  @Override
  @NonNull
  public GlideRequestOptions M() {
    super.M();
    return (GlideRequestOptions) this;
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions O() {
    return (GlideRequestOptions) super.O();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions P() {
    return (GlideRequestOptions) super.P();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions Q() {
    return (GlideRequestOptions) super.Q();
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequestOptions U(int width, int height) {
    return (GlideRequestOptions) super.U(width, height);
  }
}
