package com.dalterex.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;
import com.bumptech.glide.q.a;
import com.bumptech.glide.q.e_2;

/**
 * @param <TranscodeType> The type of resource that will be decoded.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.i<TranscodeType> implements Cloneable {

  /**
   * Package-private. Instances are created in GlideRequestManager.k, which passes the manager's
   * own glide instance and context.
   */
  GlideRequestBuilder(
      @NonNull c_2 glide,
      @NonNull com.bumptech.glide.j glideContext,
      @NonNull Class<TranscodeType> transcodeClass,
      @NonNull Context context) {
    super(glide, glideContext, transcodeClass, context);
  }

  /**
   * Returns this rather than the superclass result, so chaining keeps the subclass type.
   */
  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> l0(e_2<TranscodeType> requestListener) {
    super.l0(requestListener);
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> a(@NonNull a<?> options) {
    return (GlideRequestBuilder<TranscodeType>) super.a(options);
  }

  /**
   * Casts the result of super.c(). GlideImageLoader calls this after U and V and before x0, so the
   * size and placeholder are already set on the builder that is copied.
   */
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> cloneRequest() {
    return (GlideRequestBuilder<TranscodeType>) super.c();
  }

  /**
   * Object.clone keeps the runtime class, so the cast holds for the copy.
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
  public GlideRequestBuilder<TranscodeType> e(@NonNull Class<?> clazz) {
    return (GlideRequestBuilder<TranscodeType>) super.e(clazz);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> f(@NonNull com.bumptech.glide.load.engine.j strategy) {
    return (GlideRequestBuilder<TranscodeType>) super.f(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> g(@NonNull com.bumptech.glide.load.resource.bitmap.k downsampleStrategy) {
    return (GlideRequestBuilder<TranscodeType>) super.g(downsampleStrategy);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> z0(
      @Nullable e_2<TranscodeType> requestListener) {
    return (GlideRequestBuilder<TranscodeType>) super.z0(requestListener);
  }

  /**
   * A0 and B0 discard the superclass result and return this, so callers keep chaining on the same
   * builder.
   */
  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> A0(@Nullable Object o) {
    super.A0(o);
    return this;
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> B0(@Nullable String o) {
    super.B0(o);
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> O() {
    return (GlideRequestBuilder<TranscodeType>) super.O();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> P() {
    return (GlideRequestBuilder<TranscodeType>) super.P();
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> Q() {
    return (GlideRequestBuilder<TranscodeType>) super.Q();
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> U(int width, int height) {
    return (GlideRequestBuilder<TranscodeType>) super.U(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> V(@DrawableRes int placeholderId) {
    return (GlideRequestBuilder<TranscodeType>) super.V(placeholderId);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> W(com.bumptech.glide.g_2 priority) {
    return (GlideRequestBuilder<TranscodeType>) super.W(priority);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public <Y> GlideRequestBuilder<TranscodeType> b0(
      @NonNull com.bumptech.glide.load.g_2<Y> option, @NonNull Y value) {
    return (GlideRequestBuilder<TranscodeType>) super.b0(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> c0(com.bumptech.glide.load.f_2 theme) {
    return (GlideRequestBuilder<TranscodeType>) super.c0(theme);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> d0(float sizeMultiplier) {
    return (GlideRequestBuilder<TranscodeType>) super.d0(sizeMultiplier);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<TranscodeType> e0(boolean ignoreAuto) {
    return (GlideRequestBuilder<TranscodeType>) super.e0(ignoreAuto);
  }

  @Override
  @SuppressWarnings("unchecked")
  @NonNull
  @CheckResult
  public GlideRequestBuilder<TranscodeType> f0(@NonNull com.bumptech.glide.load.l<Bitmap> transformation) {
    return (GlideRequestBuilder<TranscodeType>) super.f0(transformation);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<TranscodeType> k0(boolean isTransformationUnset) {
    return (GlideRequestBuilder<TranscodeType>) super.k0(isTransformationUnset);
  }
}
