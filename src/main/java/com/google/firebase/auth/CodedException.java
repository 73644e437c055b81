/*
 * Pairs a FirebaseException message with an error code; Preconditions.checkNotEmpty rejects a null
 * or empty code, so getCode returns a non-empty string.
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.FirebaseException;

public class CodedException extends FirebaseException {
    private final String code;

    public CodedException(@NonNull String errCode, @NonNull String errStr) {
        super(errStr);
        this.code = Preconditions.checkNotEmpty(errCode);
    }

    @NonNull
    public String getCode() {
        return this.code;
    }
}
