package mob.smart.tube.tools;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(GlideBuilder glideBuilder) {
        // RGB_565 uses 2 bytes per pixel instead of 4, halving bitmap memory but dropping alpha.
        glideBuilder.a(DecodeFormat.PREFER_RGB_565);
    }
}
