package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.dalterex.utils.GlideRequestManager;

/**
 * Generated-code counterpart of the app's Glide module: Glide's RequestManagerRetriever builds every
 * request manager through this factory, so each one is the app's GlideRequestManager.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  @NonNull
  public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    return new GlideRequestManager(glide, lifecycle, treeNode, context);
  }
}
