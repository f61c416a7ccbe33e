/*
 * Decorates a Glide Target by forwarding each size, lifecycle and result callback to an inner
 * target, skipping the call when that target is null. It keeps its own copy of the Request that
 * Glide sets and also passes it on.
 */
package com.garravex.widget.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class WrappingTarget<Z> implements Target<Z> {
    /**
     * May be null; each forwarding method checks it before calling through.
     */
    protected final Target<Z> target;
    private Request request;

    public WrappingTarget(Target<Z> target) {
        super();
        this.target = target;
    }
    @Override
    public void getSize(SizeReadyCallback cb) {
        if(target != null){  target.getSize(cb); }
    }
    @Override
    public void onLoadStarted(Drawable placeholder) { if(target != null){ target.onLoadStarted(placeholder);}}
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) { if(target != null){  target.onLoadFailed(errorDrawable); }}
    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) { if(target != null){  target.onResourceReady(resource, transition);}}
    @Override
    public void onLoadCleared(Drawable placeholder) { if(target != null){  target.onLoadCleared(placeholder);}}
    /**
     * Returns the locally stored request, not the inner target's, so it is null until setRequest
     * has run.
     */
    @Override
    public Request getRequest() { return request; }
    @Override
    public void setRequest(Request request) { this.request = request;  if(target != null){target.setRequest(request);} }
    @Override
    public void onStart() { if(target != null){ target.onStart();} }
    @Override
    public void onStop() { if(target != null){ target.onStop();} }
    @Override
    public void onDestroy() {  if(target != null){ target.onDestroy(); } }
    /**
     * Deliberately empty: a size callback registered through getSize is not removed from the
     * wrapped target.
     */
    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {  }
}
