package app.cache;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Identifies a cached entry: equal keys name the same entry, and the digest names it on disk.
 */
public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");

    void updateDigest(MessageDigest messageDigest);
}
