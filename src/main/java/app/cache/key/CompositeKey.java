/*
 * Combines a wrapped cache key with an integer version, so the same key under two versions gives
 * different digests and never compares equal. Digest, equality and hash each use both parts.
 */
package app.cache.key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import app.common.Util;

import app.cache.Key;

public final class CompositeKey implements Key {
    public final Key key;
    public final int version;

    public CompositeKey(int version, Key key) {
        this.version = version;
        this.key = key;
    }

    @Override // app.cache.Key
    public final void updateDigest(MessageDigest messageDigest) {
        this.key.updateDigest(messageDigest);
        // The version goes after the wrapped key's bytes as four big-endian bytes, which is
        // ByteBuffer's default order, so version 1 adds 00 00 00 01.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.version).array());
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof CompositeKey) {
            CompositeKey compositeKey = (CompositeKey) obj;
            // Both parts must match, and the wrapped keys are compared with their own equals.
            if (this.version == compositeKey.version && this.key.equals(compositeKey.key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Util.hash(this.version, this.key);
    }
}
