/* Stand-in for the Facebook SDK's FacebookException (see login/widget/LoginButton). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
