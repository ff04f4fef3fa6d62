/*
 * Holds a token string with its lifetime in seconds and an absolute expiry in epoch milliseconds,
 * fixed when the token is built. The public constructor validates the text and computes the
 * expiry. The Parcel constructor restores all three fields as written, so an unparcelled copy
 * keeps the original expiry instead of restarting the clock.
 */
package com.fenteto.certum.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AuthToken implements Parcelable {

    private final String token;
    private final long lifetime;
    private final long expiry;

    public AuthToken(String token, long lifetime) {
        // Accepts one or more word characters, dots or hyphens; an empty string fails the match,
        // and a null token throws from matcher().
        Pattern pattern = Pattern.compile("[\\w.-]+");
        Matcher matcher = pattern.matcher(token);
        if (!matcher.matches())
            throw new IllegalArgumentException("Provided token has incorrect pattern.");

        this.token = matcher.group();
        // A negative lifetime is clamped to 0, so such a token expires at the moment it is built.
        this.lifetime = (lifetime < 0) ? 0 : lifetime;

        // Converts seconds to milliseconds: a lifetime of 3600 gives now + 3,600,000 ms.
        this.expiry = System.currentTimeMillis() + (this.lifetime * 1000);
    }

    public long getLifetime() {
        return lifetime;
    }

    public long getExpiry() {
        return expiry;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AuthToken authToken = (AuthToken) o;

        // Expiry is part of equality, so two tokens with the same text and lifetime built in
        // different milliseconds are unequal.
        return (this.lifetime == authToken.lifetime)
            && (this.expiry == authToken.expiry)
            && this.token.equals(authToken.token);
    }

    @Override
    public int hashCode() {
        int result = this.token.hashCode();
        result = 31 * result + (int) (this.lifetime ^ (this.lifetime >>> 32));
        result = 31 * result + (int) (this.expiry ^ (this.expiry >>> 32));

        return result;
    }

    @Override
    public String toString() {
        return this.token;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in AuthToken(Parcel).
        dest.writeString(this.token);
        dest.writeLong(this.lifetime);
        dest.writeLong(this.expiry);
    }

    protected AuthToken(Parcel in) {
        this.token = in.readString();
        this.lifetime = in.readLong();
        this.expiry = in.readLong();
    }

    public static final Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
        @Override
        public AuthToken createFromParcel(Parcel source) {
            return new AuthToken(source);
        }

        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };
}
