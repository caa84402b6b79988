package com.dalterex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.c_2;

/**
 * Narrows Glide's builder types to GlideRequestBuilder. The casts in l, m and r hold only because
 * k below creates GlideRequestBuilder instances.
 */
public class GlideRequestManager extends com.bumptech.glide.j {

  public GlideRequestManager(
      @NonNull c_2 glide,
      @NonNull com.bumptech.glide.n.h_2 lifecycle,
      @NonNull com.bumptech.glide.n.m treeNode,
      @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @Override
  @NonNull
  @SuppressWarnings("unchecked")
  public <ResourceType> GlideRequestBuilder<ResourceType> k(@NonNull Class<ResourceType> resourceClass) {
    // k_2 and l are inherited fields passed straight to the builder constructor.
    return new GlideRequestBuilder<>(k_2, this, resourceClass, l);
  }

  @Override
  @NonNull
  public GlideRequestBuilder<Bitmap> l() {
    return (GlideRequestBuilder<Bitmap>) super.l();
  }

  @Override
  @NonNull
  public GlideRequestBuilder<Drawable> m() {
    return (GlideRequestBuilder<Drawable>) super.m();
  }

  @Override
  @NonNull
  public GlideRequestBuilder<Drawable> r(@Nullable String string) {
    return (GlideRequestBuilder<Drawable>) super.r(string);
  }

  @Override
  protected void w(@NonNull com.bumptech.glide.q.f_2 options) {
    // Options of another class are copied into a new GlideRequestOptions through a(), so the
    // stored options always have the subclass type.
    if (options instanceof GlideRequestOptions) {
      super.w(options);
    } else {
      super.w(new GlideRequestOptions().a(options));
    }
  }

}
