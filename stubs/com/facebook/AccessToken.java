// Stand-in for the Facebook SDK's AccessToken: Facebook sign-in is not rebuilt, so there is never a current token.
package com.facebook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public final class AccessToken implements Parcelable {
    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    /** Not signed in: always null. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    public Date getExpires() {
        return expires;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the token string and the expiry time are parcelled here, whereas the Facebook SDK's
        // AccessToken also writes permissions, the app id and the user id.
        dest.writeString(token);
        dest.writeLong(expires.getTime());
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source.readString(), new Date(source.readLong()));
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
