package app.hashing;

import java.security.MessageDigest;

/** A digest of its own, for computing one key at a time. */
public final class DigestHolder {
    public final MessageDigest digest;

    public DigestHolder(MessageDigest digest) {
        this.digest = digest;
    }
}
