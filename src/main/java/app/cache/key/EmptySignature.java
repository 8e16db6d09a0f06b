/*
 * A stateless cache key shared through one instance that adds nothing to a digest, so the
 * MessageDigest is left unchanged.
 */
package app.cache.key;

import java.security.MessageDigest;

import app.cache.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature INSTANCE = new EmptySignature();

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
