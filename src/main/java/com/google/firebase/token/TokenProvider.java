/*
 * Declares an asynchronous token source: fetchToken delivers a TokenHolder through a Task, and
 * getUid may return null.
 */
package com.google.firebase.token;

import android.support.annotation.Nullable;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.tasks.Task;

@KeepForSdk
public interface TokenProvider {
    Task<TokenHolder> fetchToken(boolean forceRefresh);

    @Nullable
    String getUid();
}
