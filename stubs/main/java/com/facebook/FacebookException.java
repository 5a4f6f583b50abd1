// Stand-in for the Facebook SDK's FacebookException (not served by any registry here): only the members this project calls.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
