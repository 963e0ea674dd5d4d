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
  private ValueCallback<Uri[]> multiFileCallback;
  private String questionId;
  private ValueCallback<Uri> singleFileCallback;
  private ProgressBar progressBar;
  private String url;
  private String userId;
  private WebView webView;
  
  /**
   * Answers pending chooser callbacks with null, which means cancelled. Each callback is answered
   * once and then dropped.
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
  
  public void onActivityResult(int paramInt1, int paramInt2, @Nullable Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // A cancel or missing data answers the callbacks only for request 1.
    if ((paramInt2 != Activity.RESULT_OK) || (paramIntent == null))
    {
      if (paramInt1 == 1) {
        resetFileCallbacks();
      }
      return;
    }
    if (paramInt1 == 1)
    {
      Uri localUri = paramIntent.getData();
      if (localUri == null)
      {
        resetFileCallbacks();
      }
      else
      {
        try
        {
          // A picked image goes only to the multi-file callback.
          if (multiFileCallback != null)
          {
            multiFileCallback.onReceiveValue(new Uri[] { localUri });
            multiFileCallback = null;
          }
        }
        catch (Exception localException)
        {
          resetFileCallbacks();
          localException.printStackTrace();
        }
      }
    }
  }
  
  @Nullable
  public View onCreateView(@NonNull LayoutInflater paramLayoutInflater, @Nullable ViewGroup paramViewGroup, @Nullable Bundle paramBundle)
  {
    try
    {
      View localView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tf_feedback, paramViewGroup, false);
      return localView;
    }
    catch (Exception localException)
    {
      // If inflating fails, the page is handed to the stock browser and the host activity closes.
      // The method then returns null.
      localException.printStackTrace();
      try
      {
        Intent localIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        localIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
      }
      catch (Exception localException1)
      {
        localException1.printStackTrace();
      }
      if (getActivity() != null) {
        getActivity().finish();
      }
    }
    return null;
  }
  
  public void onViewCreated(@NonNull View paramView, @Nullable Bundle paramBundle)
  {
    super.onViewCreated(paramView, paramBundle);
    Object localObject = getArguments();
    // Without arguments there is nothing to load, so the host activity finishes.
    if (localObject != null)
    {
      userId = ((Bundle)localObject).getString("extras_str_user_id");
      gameId = ((Bundle)localObject).getString("extras_str_game_id");
      gameVersion = ((Bundle)localObject).getString("extras_str_game_ver");
      language = ((Bundle)localObject).getString("extras_str_language");
      questionId = ((Bundle)localObject).getString("extras_str_question_id");
      webView = ((WebView)paramView.findViewById(R.id.webView));
      progressBar = ((ProgressBar)paramView.findViewById(R.id.browser_loadingBar));
      try
      {
        WebSettings localWebSettings = webView.getSettings();
        localWebSettings.setJavaScriptEnabled(true);
        localWebSettings.setAllowFileAccess(true);
        localWebSettings.setDomStorageEnabled(true);
        // Images stay blocked until LinkWebViewClient.onPageFinished unblocks them.
        localWebSettings.setBlockNetworkImage(true);
        localWebSettings.setLoadWithOverviewMode(true);
        localWebSettings.setUseWideViewPort(true);
        localWebSettings.setSupportZoom(true);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        localWebSettings.setDisplayZoomControls(false);
        localWebSettings.setAppCacheEnabled(true);
        localWebSettings.setLoadsImagesAutomatically(true);
        localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      webView.setWebViewClient(new FeedbackWebViewClient(this, getActivity()));
      webView.setWebChromeClient(new FeedbackChromeClient());
      String str1 = Build.MODEL;
      try
      {
        // If encoding fails, the raw model name is sent.
        if (!TextUtils.isEmpty(str1)) {
          str1 = URLEncoder.encode(str1, "UTF-8");
        }
      }
      catch (Exception localException1) {}
      StringBuilder localStringBuilder1 = new StringBuilder("https://support.example/game/service/").append(gameId).append("?auth_token=");
      // The token payload is JSON with user_id, game_id and the current time in milliseconds. It
      // is encrypted with AdUtil.aesEncrypt and then URL-encoded.
      localObject = new StringBuilder();
      ((StringBuilder)localObject).append("{\"user_id\":\"").append(userId).append("\",\"").append("game_id").append("\":\"").append(gameId).append("\",\"").append("time").append("\":\"").append(System.currentTimeMillis()).append("\"}");
      localObject = ((StringBuilder)localObject).toString();
      String str2 = null;
      String str3;
      try
      {
        str3 = new String(Base64.decode("aWdnLmNvbUB6U3pOUjJhWQ".getBytes("UTF-8"), Base64.NO_PADDING));
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
        str3 = "";
      }
      try
      {
        String str4 = AdUtil.aesEncrypt(str3, (String)localObject);
        // An empty or null result is appended without encoding.
        if (!TextUtils.isEmpty(str4)) {
          str2 = URLEncoder.encode(str4, "UTF-8");
        } else {
          str2 = str4;
        }
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
      }
      // Resulting shape: service/<gameId>?auth_token=<token>&mobile=1&dev_ver=<model>, then
      // optional &game_ver= and &l=, then &login=1&user_id=<id>, then optional
      // &method=detail&question_id=.
      localStringBuilder1.append(str2).append("&mobile=1&dev_ver=").append(str1);
      url = localStringBuilder1.toString();
      StringBuilder localStringBuilder;
      // These values are appended without URL encoding, so they must already be URL-safe.
      if (!TextUtils.isEmpty(gameVersion))
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append(url);
        localStringBuilder.append("&game_ver=");
        localStringBuilder.append(gameVersion);
        url = localStringBuilder.toString();
      }
      if (!TextUtils.isEmpty(language))
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append(url);
        localStringBuilder.append("&l=");
        localStringBuilder.append(language);
        url = localStringBuilder.toString();
      }
      localStringBuilder = new StringBuilder();
      localStringBuilder.append(url);
      localStringBuilder.append("&login=1&user_id=");
      localStringBuilder.append(userId);
      url = localStringBuilder.toString();
      if (!TextUtils.isEmpty(questionId))
      {
        localStringBuilder = new StringBuilder();
        localStringBuilder.append(url);
        localStringBuilder.append("&method=detail&question_id=");
        localStringBuilder.append(questionId);
        url = localStringBuilder.toString();
      }
      webView.loadUrl(url);
    }
    else
    {
      Activity localActivity = getActivity();
      if (localActivity != null) {
        localActivity.finish();
      }
    }
  }
  
  private class FeedbackChromeClient
    extends WebChromeClient
  {
    private FeedbackChromeClient() {}
    
    public void onProgressChanged(WebView paramWebView, int paramInt)
    {
      super.onProgressChanged(paramWebView, paramInt);
      // The WebView can still report progress after the fragment detaches.
      if (getActivity() == null) {
        return;
      }
      if (paramInt < 100)
      {
        progressBar.setProgress(paramInt);
        progressBar.setVisibility(View.VISIBLE);
      }
      else
      {
        progressBar.setVisibility(View.GONE);
      }
    }
    
    public boolean onShowFileChooser(WebView paramWebView, ValueCallback<Uri[]> paramValueCallback, WebChromeClient.FileChooserParams paramFileChooserParams)
    {
      // Replaces any earlier callback. It is answered later in onActivityResult or by
      // resetFileCallbacks.
      multiFileCallback = paramValueCallback;
      String[] arrayOfString = paramFileChooserParams.getAcceptTypes();
      if ((arrayOfString != null) && (arrayOfString.length > 0))
      {
        paramFileChooserParams.isCaptureEnabled();
        // Only the first accept type is considered.
        Task.call(new ImagePickTask(FeedbackFragment.this, arrayOfString[0]), Task.UI_THREAD_EXECUTOR, null);
      }
      else
      {
        resetFileCallbacks();
      }
      // Returning true tells the WebView that this client will answer the callback.
      return true;
    }
  }
}
