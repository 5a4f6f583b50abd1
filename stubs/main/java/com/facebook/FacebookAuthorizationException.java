// Stand-in for the Facebook SDK's FacebookAuthorizationException (not served by any registry here): only the members this project calls.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
