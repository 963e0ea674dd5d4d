/* Stand-in for the Facebook SDK's FacebookCallback (see login/widget/LoginButton). */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
