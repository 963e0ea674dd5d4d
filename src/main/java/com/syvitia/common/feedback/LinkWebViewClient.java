package com.syvitia.common.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes links: .apk files and market, mailto and tel links go to outside apps, and two addresses
 * are redirected. http, https and ftp load in place, and everything else is blocked.
 */
public class LinkWebViewClient
  extends WebViewClient
{
  private static final String[] httpSchemes;
  private static final String[] mailSchemes;
  private static final String[] redirectUrlList;
  private List<UrlVisit> history;
  /**
   * Entry i redirects to redirectUrlList[i], so both arrays must keep the same length and order.
   */
  private static final String[] whiteList = { "http://www.126.com/", "https://www.126.com/" };
  
  static
  {
    redirectUrlList = new String[] { "https://smart.mail.126.com/?dv=smart", "https://smart.mail.126.com/?dv=smart" };
    String[] arrayOfString = new String[3];
    arrayOfString[0] = "market://";
    arrayOfString[1] = "mailto:";
    arrayOfString[2] = "tel:";
    mailSchemes = arrayOfString;
    arrayOfString = new String[3];
    arrayOfString[0] = "http://";
    arrayOfString[1] = "https://";
    arrayOfString[2] = "ftp://";
    httpSchemes = arrayOfString;
  }
  
  public LinkWebViewClient() {}
  
  private void openExternal(Context paramContext, String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    if (history == null)
    {
      history = new ArrayList();
    }
    else
    {
      // skip a URL that was already opened less than two seconds ago
      int k = history.size();
      for (int i = 0; i < k; i++)
      {
        UrlVisit localUrlVisit = (UrlVisit)history.get(i);
        // Time is counted in whole seconds: a visit stored at 100 blocks at 100 and 101, and the
        // URL opens again at 102.
        if ((paramString.equals(localUrlVisit.getUrl())) && (System.currentTimeMillis() / 1000L - localUrlVisit.getTime() < 2L)) {
          return;
        }
      }
    }
    UrlVisit localUrlVisit = new UrlVisit();
    localUrlVisit.setUrl(paramString);
    localUrlVisit.setTime(System.currentTimeMillis() / 1000L);
    // The visit is recorded before the intent starts, so a failed start still blocks retries for
    // two seconds.
    history.add(localUrlVisit);
    if ((paramContext != null) && (!TextUtils.isEmpty(paramString))) {
      try
      {
        Uri localUri = Uri.parse(paramString);
        Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
        if (!(paramContext instanceof Activity)) {
          // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
          localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        paramContext.startActivity(localIntent);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
  
  public void onLoadResource(WebView paramWebView, String paramString)
  {
    if (paramWebView == null) {
      return;
    }
    super.onLoadResource(paramWebView, paramString);
  }
  
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    if ((paramWebView != null) && (!TextUtils.isEmpty(paramString)))
    {
      super.onPageFinished(paramWebView, paramString);
      // Lifts the image block that was set when the page settings were configured.
      paramWebView.getSettings().setBlockNetworkImage(false);
      // A finished .apk page goes straight out; other pages go out only if they use an external
      // scheme.
      if (!paramString.toLowerCase().endsWith(".apk"))
      {
        int i = 0;
        while (i < mailSchemes.length)
        {
          if (paramString.toLowerCase().startsWith(mailSchemes[i]))
          {
            openExternal(paramWebView.getContext(), paramString);
            return;
          }
          i++;
        }
        return;
      }
      openExternal(paramWebView.getContext(), paramString);
    }
  }
  
  public void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    super.onPageStarted(paramWebView, paramString, paramBitmap);
  }
  
  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    if (paramWebView == null) {
      return;
    }
    super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
  }
  
  public void onReceivedSslError(WebView paramWebView, SslErrorHandler paramSslErrorHandler, SslError paramSslError)
  {
    if (paramWebView == null) {
      return;
    }
    // The default handling is kept, which cancels the load.
    super.onReceivedSslError(paramWebView, paramSslErrorHandler, paramSslError);
  }
  
  @SuppressLint({})
  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    if ((!TextUtils.isEmpty(paramString)) && (paramWebView != null))
    {
      // The URL is trimmed before all checks, and the trimmed form is what gets opened or
      // redirected.
      paramString = paramString.trim();
      if (paramString.contains("type=eventlisten")) {
        paramString.split("event_id");
      }
      if (paramString.toLowerCase().endsWith(".apk"))
      {
        openExternal(paramWebView.getContext(), paramString);
        return true;
      }
      int i = 0;
      while (i < mailSchemes.length)
      {
        if (paramString.toLowerCase().startsWith(mailSchemes[i]))
        {
          openExternal(paramWebView.getContext(), paramString);
          return true;
        }
        i++;
      }
      i = 0;
      while (i < whiteList.length)
      {
        if (paramString.equalsIgnoreCase(whiteList[i]))
        {
          paramWebView.loadUrl(redirectUrlList[i]);
          return true;
        }
        i++;
      }
      i = 0;
      while (i < httpSchemes.length)
      {
        if (paramString.toLowerCase().startsWith(httpSchemes[i])) {
          // Returning false lets the WebView load the URL itself.
          return false;
        }
        i++;
      }
      // Any other scheme is swallowed: returning true stops the load.
      return true;
    }
    return true;
  }
}
