// Stand-in for Play services' Tasks (not served by any registry here): only the members the stand-ins call.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result);
    }
}
