/*
 * Stand-in for com.like.OnLikeListener from the LikeButton library (com.github.jd-alexander:LikeButton),
 * which no registry serves: the callback LikeButton calls when a click turns it liked or unliked.
 */
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
