/*
 * Wraps Facebook Login behind a LoginCallback. The constructor builds a CallbackManager, a
 * ProfileTracker and a LoginButton that is never shown and asks for email and public_profile. The
 * host must forward activity results to handleActivityResult so the SDK can finish login. A
 * successful login reaches the listener through the profile tracker when a non-null current
 * profile appears, with token, user id, name and avatar URL. release() tears all of this down,
 * automatically at ON_DESTROY when the context is a LifecycleOwner.
 */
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
   * pictureWidth and pictureHeight are the profile picture width and height. If the context is not a
   * LifecycleOwner, release() must be called by hand.
   */
  public FacebookAuth(Context context, final int pictureWidth, final int pictureHeight, LoginCallback callback)
  {
    listener = callback;
    // Registering as an observer lets the @OnLifecycleEvent annotation on release() fire at
    // ON_DESTROY.
    if ((context instanceof LifecycleOwner)) {
      ((LifecycleOwner)context).getLifecycle().addObserver(this);
    }
    callbackManager = CallbackManager.Factory.create();
    profileTracker = new ProfileTracker()
    {
      protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
      {
        // A null profile, such as after logout, sends nothing to the listener.
        if ((currentProfile != null) && (listener != null))
        {
          com.social.android.auth.model.LoginResult userInfo = new com.social.android.auth.model.LoginResult();
          AccessToken accessToken = AccessToken.getCurrentAccessToken();
          userInfo.setIdToken(accessToken.getToken());
          userInfo.setAccountId(accessToken.getUserId());
          userInfo.setNickname(currentProfile.getName());
          // The picture size is the one given to the constructor; a null Uri leaves the avatar
          // null.
          Uri avatarUri = currentProfile.getProfilePictureUri(pictureWidth, pictureHeight);
          String avatarUrl;
          if (avatarUri != null) {
            avatarUrl = String.valueOf(avatarUri);
          } else {
            avatarUrl = null;
          }
          userInfo.setAvatar(avatarUrl);
          listener.onSuccess(userInfo);
        }
      }
    };
    loginButton = new LoginButton(context);
    loginButton.setReadPermissions(new String[] { "email", "public_profile" });
    // Cancel and error go straight to the listener; onSuccess does nothing, so success is reported
    // only by the profile tracker above.
    loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>()
    {
      public void onCancel()
      {
        if (listener != null) {
          listener.onCancel();
        }
      }
      
      public void onError(FacebookException error)
      {
        if (listener != null) {
          listener.onError(error);
        }
      }
      
      public void onSuccess(LoginResult result) {}
    });
  }
  
  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void release()
  {
    // Stops the tracker, then unregisters the callback before dropping references; a second call
    // finds nulls and does nothing.
    ProfileTracker tracker = profileTracker;
    if (tracker != null)
    {
      tracker.stopTracking();
      profileTracker = null;
    }
    LoginButton button = loginButton;
    if (button != null)
    {
      CallbackManager manager = callbackManager;
      if (manager != null)
      {
        button.unregisterCallback(manager);
        callbackManager = null;
      }
      loginButton.invalidate();
      loginButton = null;
    }
  }
  
  public void handleActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Does nothing after release(), because callbackManager is then null.
    if (callbackManager != null) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }
  
  /**
   * With a current token, it reports only token and user id, without name or avatar. Without one,
   * clicking the hidden button starts the SDK login flow. After release() with no token, it does
   * nothing.
   */
  public void login()
  {
    AccessToken accessToken = AccessToken.getCurrentAccessToken();
    if (accessToken != null)
    {
      com.social.android.auth.model.LoginResult userInfo = new com.social.android.auth.model.LoginResult();
      userInfo.setIdToken(accessToken.getToken());
      userInfo.setAccountId(accessToken.getUserId());
      LoginCallback loginListener = listener;
      if (loginListener != null) {
        loginListener.onSuccess(userInfo);
      }
    }
    else if (loginButton != null)
    {
      loginButton.performClick();
    }
  }
}
