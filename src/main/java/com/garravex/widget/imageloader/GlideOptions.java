package com.garravex.widget.imageloader;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options that {@link GlideRequests} keeps: Glide's RequestOptions under the type that
 * GlideRequests stores.
 */
public final class GlideOptions extends RequestOptions {
}
