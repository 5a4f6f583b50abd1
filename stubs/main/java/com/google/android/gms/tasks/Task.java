// Stand-in for Play services' Task (not served by any registry here): only the members this project calls.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-ins' tasks complete with their result when made (see Tasks.forResult).
 */
public class Task<TResult> {
    private final TResult _result;

    Task(TResult result) {
        _result = result;
    }

    // The listener runs on the main thread, as with the SDK's addOnCompleteListener without an executor.
    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public TResult getResult() {
        return _result;
    }

    public Exception getException() {
        return null;
    }
}
