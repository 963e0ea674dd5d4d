/*
 * Stand-in for the Facebook SDK's login button (com.facebook.android:facebook-login). Facebook Login can't
 * be reached here, so a click reports an error to the registered callback. The callback manager is
 * taken as an Object: its type, com.facebook.CallbackManager, stands in the app's source tree.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.Button;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<?> callback;
    private List<String> permissions;

    public LoginButton(Context context) {
        super(context);
        setText("Log in with Facebook");
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(Object callbackManager, FacebookCallback<?> callback) {
        this.callback = callback;
    }

    public void unregisterCallback(Object callbackManager) {
        callback = null;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            callback.onError(new FacebookException("Facebook Login is not available on this device"));
        }
        return true;
    }
}
