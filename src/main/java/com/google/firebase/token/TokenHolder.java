/*
 * Wraps a possibly null token string as a value object whose equality and hash depend only on that
 * token, with two null tokens counting as equal.
 */
package com.google.firebase.token;

import android.support.annotation.Nullable;

import com.google.android.gms.common.internal.Objects;

import java.util.Arrays;

public final class TokenHolder {
    private String token;

    public TokenHolder(@Nullable String token) {
        this.token = token;
    }

    @Nullable
    public final String getToken() {
        return this.token;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TokenHolder)) {
            return false;
        }
        return Objects.equal(this.token, ((TokenHolder) obj).token);
    }

    @Override
    public final int hashCode() {
        // Hashing a one-element array tolerates null; a null token hashes to 31 (31 * 1 + 0).
        return Arrays.hashCode(new Object[]{this.token});
    }

    @Override
    public final String toString() {
        return Objects.toStringHelper(this).add("token", this.token).toString();
    }
}
