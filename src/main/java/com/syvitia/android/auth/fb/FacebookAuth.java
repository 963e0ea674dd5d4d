package com.syvitia.android.auth.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.social.android.auth.LoginCallback;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

public class FacebookAuth
  implements LifecycleObserver
{
  private CallbackManager callbackManager;
  private LoginCallback listener;
  private LoginButton loginButton;
  private ProfileTracker profileTracker;
  
  /**
   * paramInt1 and paramInt2 are the profile picture width and height. If the context is not a
   * LifecycleOwner, release() must be called by hand.
   */
  public FacebookAuth(Context paramContext, final int paramInt1, final int paramInt2, LoginCallback paramLoginListener)
  {
    listener = paramLoginListener;
    if ((paramContext instanceof LifecycleOwner)) {
      ((LifecycleOwner)paramContext).getLifecycle().addObserver(this);
    }
    callbackManager = CallbackManager.Factory.create();
    profileTracker = new ProfileTracker()
    {
      protected void onCurrentProfileChanged(Profile paramAnonymousProfile1, Profile paramAnonymousProfile2)
      {
        // Login success is reported here when a new profile arrives. A profile cleared to null is
        // ignored.
        if ((paramAnonymousProfile2 != null) && (listener != null))
        {
          com.social.android.auth.model.LoginResult localUserInfo = new com.social.android.auth.model.LoginResult();
          AccessToken localAccessToken = AccessToken.getCurrentAccessToken();
          localUserInfo.setIdToken(localAccessToken.getToken());
          localUserInfo.setAccountId(localAccessToken.getUserId());
          localUserInfo.setNickname(paramAnonymousProfile2.getName());
          Uri localUri = paramAnonymousProfile2.getProfilePictureUri(paramInt1, paramInt2);
          String str;
          if (localUri != null) {
            str = String.valueOf(localUri);
          } else {
            str = null;
          }
          localUserInfo.setAvatar(str);
          listener.onSuccess(localUserInfo);
        }
      }
    };
    loginButton = new LoginButton(paramContext);
    loginButton.setReadPermissions(new String[] { "email", "public_profile" });
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
    {
      public void onCancel()
      {
        if (listener != null) {
          listener.onCancel();
        }
      }
      
      public void onError(FacebookException paramAnonymousFacebookException)
      {
        if (listener != null) {
          listener.onError(paramAnonymousFacebookException);
        }
      }
      
      // Nothing happens here; success comes only through the profile tracker above.
      public void onSuccess(LoginResult paramAnonymousLoginResult) {}
    });
  }
  
  /**
   * After release the fields are null, so handleActivityResult and the button path of login do
   * nothing.
   */
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void release()
  {
    ProfileTracker localProfileTracker = profileTracker;
    if (localProfileTracker != null)
    {
      localProfileTracker.stopTracking();
      profileTracker = null;
    }
    LoginButton localLoginButton = loginButton;
    if (localLoginButton != null)
    {
      CallbackManager localCallbackManager = callbackManager;
      if (localCallbackManager != null)
      {
        localLoginButton.unregisterCallback(localCallbackManager);
        callbackManager = null;
      }
      loginButton.invalidate();
      loginButton = null;
    }
  }
  
  /**
   * Must be forwarded from the host's onActivityResult, or the SDK login never completes.
   */
  public void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    if (callbackManager != null) {
      callbackManager.onActivityResult(paramInt1, paramInt2, paramIntent);
    }
  }
  
  public void login()
  {
    AccessToken localAccessToken = AccessToken.getCurrentAccessToken();
    if (localAccessToken != null)
    {
      // An existing token is reported at once with only the token and user id, without name or
      // avatar.
      com.social.android.auth.model.LoginResult localUserInfo = new com.social.android.auth.model.LoginResult();
      localUserInfo.setIdToken(localAccessToken.getToken());
      localUserInfo.setAccountId(localAccessToken.getUserId());
      LoginCallback localLoginListener = listener;
      if (localLoginListener != null) {
        localLoginListener.onSuccess(localUserInfo);
      }
    }
    else if (loginButton != null)
    {
      // Starts the button's login flow. The result comes back through handleActivityResult.
      loginButton.performClick();
    }
  }
}
