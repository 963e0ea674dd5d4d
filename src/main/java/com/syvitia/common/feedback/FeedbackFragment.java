/*
 * Shows a feedback web page in a WebView built from fragment arguments, and answers the page's
 * file chooser with the system image picker. onViewCreated reads the argument strings, configures
 * the WebView, builds an auth token and a query string, then loads the URL; without arguments it
 * finishes the host activity. When the page asks for a file, the chrome client stores the callback
 * and runs ImagePickTask, which starts a pick with request code 1. onActivityResult then returns
 * the chosen URI, or null, through the stored callback.
 */
package com.syvitia.common.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bolts.Task;

import com.cylerix.android.phonecleaner.util.AdUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackFragment
  extends Fragment
{
  private String gameId;
  private String gameVersion;
  private String language;
  /**
   * Pending chooser callback from onShowFileChooser; it is cleared once answered, so it is never
   * answered twice.
   */
  private ValueCallback<Uri[]> multiFileCallback;
  private String questionId;
  private ValueCallback<Uri> singleFileCallback;
  private ProgressBar progressBar;
  private String url;
  private String userId;
  private WebView webView;
  
  /**
   * Cancels any pending chooser by answering null, which WebView treats as no file chosen, then
   * clears the field so a later chooser starts fresh.
   */
  private void resetFileCallbacks()
  {
    if (multiFileCallback != null)
    {
      multiFileCallback.onReceiveValue(null);
      multiFileCallback = null;
    }
    if (singleFileCallback != null)
    {
      singleFileCallback.onReceiveValue(null);
      singleFileCallback = null;
    }
  }
  
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancel or missing data answers the callbacks only for request 1.
    if ((resultCode != Activity.RESULT_OK) || (data == null))
    {
      if (requestCode == 1) {
        resetFileCallbacks();
      }
      return;
    }
    // Other request codes are ignored. For request 1, a null URI cancels, and a picked URI is
    // delivered as a one-element array.
    if (requestCode == 1)
    {
      Uri pickedUri = data.getData();
      if (pickedUri == null)
      {
        resetFileCallbacks();
      }
      else
      {
        try
        {
          if (multiFileCallback != null)
          {
            multiFileCallback.onReceiveValue(new Uri[] { pickedUri });
            multiFileCallback = null;
          }
        }
        catch (Exception e)
        {
          // If delivery throws, every still-pending callback is answered with null.
          resetFileCallbacks();
          e.printStackTrace();
        }
      }
    }
  }
  
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    try
    {
      return LayoutInflater.from(getContext()).inflate(R.layout.fragment_tf_feedback, container, false);
    }
    catch (Exception e)
    {
      // If the layout cannot be inflated, the URL is handed to the browser activity named in the
      // intent. The host activity then finishes, and null is returned as the view.
      e.printStackTrace();
      try
      {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        // Needed in case the browser is not in this task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      }
      catch (Exception e2)
      {
        e2.printStackTrace();
      }
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
    return null;
  }
  
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null)
    {
      userId = arguments.getString("extras_str_user_id");
      gameId = arguments.getString("extras_str_game_id");
      gameVersion = arguments.getString("extras_str_game_ver");
      language = arguments.getString("extras_str_language");
      questionId = arguments.getString("extras_str_question_id");
      webView = ((WebView)view.findViewById(R.id.webView));
      progressBar = ((ProgressBar)view.findViewById(R.id.browser_loadingBar));
      // A failure while applying settings is printed, and loading still goes ahead.
      try
      {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        // Network images stay blocked until LinkWebViewClient.onPageFinished unblocks them.
        settings.setBlockNetworkImage(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      webView.setWebViewClient(new FeedbackWebViewClient(this, getActivity()));
      webView.setWebChromeClient(new FeedbackChromeClient());
      String deviceModel = Build.MODEL;
      // An empty model stays as it is; if encoding throws, the raw model is used.
      try
      {
        if (!TextUtils.isEmpty(deviceModel)) {
          deviceModel = URLEncoder.encode(deviceModel, "UTF-8");
        }
      }
      catch (Exception e) {}
      StringBuilder urlBuilder = new StringBuilder("https://support.example/game/service/").append(gameId).append("?auth_token=");
      StringBuilder tokenBuilder = new StringBuilder();
      // Produces JSON such as {"user_id":"u1","game_id":"g7","time":"<millis>"}, with the values
      // inserted as given.
      tokenBuilder.append("{\"user_id\":\"").append(userId).append("\",\"").append("game_id").append("\":\"").append(gameId).append("\",\"").append("time").append("\":\"").append(System.currentTimeMillis()).append("\"}");
      String tokenJson = tokenBuilder.toString();
      String authToken = null;
      String key;
      try
      {
        key = new String(Base64.decode("aWdnLmNvbUB6U3pOUjJhWQ".getBytes("UTF-8"), Base64.NO_PADDING));
      }
      catch (Exception e)
      {
        e.printStackTrace();
        key = "";
      }
      // A non-empty result of AdUtil.aesEncrypt is URL-encoded; an empty or null result is
      // appended as it is.
      try
      {
        String encryptedToken = AdUtil.aesEncrypt(key, tokenJson);
        if (!TextUtils.isEmpty(encryptedToken)) {
          authToken = URLEncoder.encode(encryptedToken, "UTF-8");
        } else {
          authToken = encryptedToken;
        }
      }
      catch (UnsupportedEncodingException e)
      {
        e.printStackTrace();
      }
      // Query order is fixed: auth_token, mobile, dev_ver, optional game_ver, optional l, login
      // and user_id, then an optional question. Only the token and device model are URL-encoded;
      // the other values are appended as given.
      urlBuilder.append(authToken).append("&mobile=1&dev_ver=").append(deviceModel);
      url = urlBuilder.toString();
      StringBuilder builder;
      // Example: gameVersion "1.2", empty language and questionId "q9" add &game_ver=1.2, skip l,
      // then add &login=1&user_id=u1&method=detail&question_id=q9.
      if (!TextUtils.isEmpty(gameVersion))
      {
        builder = new StringBuilder();
        builder.append(url);
        builder.append("&game_ver=");
        builder.append(gameVersion);
        url = builder.toString();
      }
      if (!TextUtils.isEmpty(language))
      {
        builder = new StringBuilder();
        builder.append(url);
        builder.append("&l=");
        builder.append(language);
        url = builder.toString();
      }
      builder = new StringBuilder();
      builder.append(url);
      builder.append("&login=1&user_id=");
      builder.append(userId);
      url = builder.toString();
      if (!TextUtils.isEmpty(questionId))
      {
        builder = new StringBuilder();
        builder.append(url);
        builder.append("&method=detail&question_id=");
        builder.append(questionId);
        url = builder.toString();
      }
      webView.loadUrl(url);
    }
    else
    {
      // Missing arguments leave nothing to load, so the host activity closes.
      Activity activity = getActivity();
      if (activity != null) {
        activity.finish();
      }
    }
  }
  
  /**
   * Drives the progress bar and answers the page's file chooser requests.
   */
  private class FeedbackChromeClient
    extends WebChromeClient
  {
    private FeedbackChromeClient() {}
    
    public void onProgressChanged(WebView view, int newProgress)
    {
      super.onProgressChanged(view, newProgress);
      // Once the fragment is detached, progress updates are skipped.
      if (getActivity() == null) {
        return;
      }
      if (newProgress < 100)
      {
        progressBar.setProgress(newProgress);
        progressBar.setVisibility(View.VISIBLE);
      }
      else
      {
        progressBar.setVisibility(View.GONE);
      }
    }
    
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
    {
      // Returning true below tells WebView this fragment will answer the callback, so each path
      // must either start the picker or cancel.
      multiFileCallback = filePathCallback;
      String[] acceptTypes = fileChooserParams.getAcceptTypes();
      if ((acceptTypes != null) && (acceptTypes.length > 0))
      {
        fileChooserParams.isCaptureEnabled();
        // Only the first accept type is used; the pick starts on the UI thread.
        Task.call(new ImagePickTask(FeedbackFragment.this, acceptTypes[0]), Task.UI_THREAD_EXECUTOR, null);
      }
      else
      {
        // With no accept types, the chooser is cancelled at once.
        resetFileCallbacks();
      }
      return true;
    }
  }
}
