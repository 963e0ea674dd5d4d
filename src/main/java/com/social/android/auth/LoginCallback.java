package com.social.android.auth;

import com.social.android.auth.model.LoginResult;

/** What a social sign-in (Google, Facebook) reports back to its screen. */
public interface LoginCallback {
    void onStart();

    void onSuccess(LoginResult loginResult);

    void onCancel();

    void onFail(Object e);

    void onError(Exception e);

    void onFinish();
}
