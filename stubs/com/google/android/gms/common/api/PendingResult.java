// Stand-in for Google Play services' pending result: hands the service's answer to the callback on the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public abstract class PendingResult<R> {
    private final R result;

    protected PendingResult(R result) { this.result = result; }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
