package app.transcode;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;

/**
 * Turns a decoded resource into another form, for example a drawable into its encoded bytes.
 */
public interface DrawableTranscoder {
    Resource<?> transformDrawable(Resource<?> resource, Options options);
}
