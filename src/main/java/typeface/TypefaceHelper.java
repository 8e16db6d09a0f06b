package typeface;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import com.cyrotia.utils.hotels.GuideEventHandler;

/** Builds typefaces from font resources and caches them by resource. */
public final class TypefaceHelper {
    public static final GuideEventHandler INSTANCE = new GuideEventHandler(6);
    public static final LruCache<String, Typeface> LruCache = new LruCache<>(16);

    private TypefaceHelper() {
    }

    /** Key of a typeface made from a resource: package, path, cookie, id and style. */
    public static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-' + style;
    }
}
