/*
 * Glide module that makes Glide decode images as RGB_565 where it can, which uses two bytes per
 * pixel without alpha instead of four; it registers no extra components.
 */
package mob.smart.tube.tools;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder glideBuilder) {
        glideBuilder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public final void registerComponents(Context context, Glide glide) {
    }
}
