package com.social.android.auth.google;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.social.android.auth.LoginCallback;
import com.social.android.auth.model.LoginResult;

/**
 * Google sign-in for a screen: login() opens Google's sign-in, and the screen hands its activity
 * results to handleActivityResult, which reports the account (with an id token for clientId) to the
 * callback.
 */
public class GoogleAuth implements LifecycleObserver {
    public static final int REQUEST_SIGN_IN = 9001;
    private static final int SIGN_IN_CANCELLED = 12501;

    private Activity activity;
    private GoogleSignInClient client;
    private LoginCallback callback;

    public GoogleAuth(Activity activity, String clientId, LoginCallback callback) {
        this.activity = activity;
        this.callback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public void login() {
        callback.onStart();
        activity.startActivityForResult(client.getSignInIntent(), REQUEST_SIGN_IN);
    }

    public void handleActivityResult(int requestCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN || callback == null) {
            return;
        }
        try {
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            LoginResult result = new LoginResult();
            result.setAccountId(account.getId());
            result.setIdToken(account.getIdToken());
            result.setNickname(account.getDisplayName());
            result.setEmail(account.getEmail());
            result.setAvatar(account.getPhotoUrl() == null ? null : account.getPhotoUrl().toString());
            callback.onSuccess(result);
        } catch (ApiException e) {
            if (e.getStatusCode() == SIGN_IN_CANCELLED) {
                callback.onCancel();
            } else {
                callback.onFail(e);
            }
        } catch (RuntimeException e) {
            callback.onError(e);
        }
        callback.onFinish();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (client != null) {
            client.signOut();
        }
        client = null;
        callback = null;
        activity = null;
    }
}
