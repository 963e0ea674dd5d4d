/*
 * Stand-in for Google Sign-In (play-services-auth), whose sign-in service in Google Play services can't
 * be had here. The device holds no Google account, so a sign-in ends in SIGN_IN_FAILED; only a test's
 * own call to setTestAccount puts an account on the device for the next sign-ins. The account and
 * options are the served play-services-base classes.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;

public final class GoogleSignIn {
    static final int SIGN_IN_FAILED = 12500;
    private static GoogleSignInAccount deviceAccount;
    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    /** Test only: the Google account that the device signs in with. */
    public static synchronized void setTestAccount(String id, String idToken, String displayName, String email) {
        // the served GoogleSignInAccount's factory: id, id token, email, display name, given and family
        // name, photo, expiry (seconds), obfuscated id, granted scopes
        deviceAccount = GoogleSignInAccount.zaa(id, idToken, email, displayName, null, null, null,
                Long.MAX_VALUE / 1000, id, new HashSet<>());
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** The result of the sign-in screen started from GoogleSignInClient.getSignInIntent(). */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (deviceAccount == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_FAILED, "No Google account on this device")));
        }
        lastSignedIn = deviceAccount;
        return Tasks.forResult(deviceAccount);
    }

    static synchronized void signOut() {
        lastSignedIn = null;
    }
}
