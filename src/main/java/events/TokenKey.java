/*
 * Groups app events by access token and application id. Two keys are equal, and hash alike, when
 * both fields match, with null matching null, so the key works in the batch's HashMap.
 */
package events;

/**
 * The access token and application id that a group of app events belongs to.
 */
public final class TokenKey {
    public final String accessToken;
    public final String applicationId;

    public TokenKey(String accessToken, String applicationId) {
        this.accessToken = accessToken;
        this.applicationId = applicationId;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TokenKey)) {
            return false;
        }
        TokenKey key = (TokenKey) other;
        return java.util.Objects.equals(accessToken, key.accessToken) && java.util.Objects.equals(applicationId, key.applicationId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(accessToken, applicationId);
    }
}
