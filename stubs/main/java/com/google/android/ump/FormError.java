// Stand-in for the UMP SDK's FormError (not served by any registry here): only the members this project calls.
package com.google.android.ump;

public final class FormError {
    private final int _errorCode;
    private final String _message;

    public FormError(int errorCode, String message) {
        _errorCode = errorCode;
        _message = message;
    }

    public int getErrorCode() {
        return _errorCode;
    }

    public String getMessage() {
        return _message;
    }
}
