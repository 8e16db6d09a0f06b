/*
 * Wraps any non-null object as a cache key. The digest uses the object's string form, while
 * equality and hashing are delegated to the object itself.
 */
package app.cache.key;

import java.security.MessageDigest;

import app.cache.Key;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object obj) {
        // Rejecting null here means updateDigest, equals and hashCode can dereference the object
        // without checks.
        if (obj == null) {
            throw new NullPointerException("Argument must not be null");
        }
        this.object = obj;
    }

    @Override // app.cache.Key
    public final void updateDigest(MessageDigest messageDigest) {
        // The digest depends on toString while equality depends on equals, so two objects that are
        // equal but print differently give different digest bytes.
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public final String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
