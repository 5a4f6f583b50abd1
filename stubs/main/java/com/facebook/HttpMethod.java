// Stand-in for the Facebook SDK's HttpMethod (not served by any registry here).
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
