/*
 * Sets the builder field g to DecodeFormat.PREFER_ARGB_8888 whenever the callback a receives a
 * builder.
 */
package com.mivorio.dev623845.app707742;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 glideBuilder) {
        glideBuilder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
