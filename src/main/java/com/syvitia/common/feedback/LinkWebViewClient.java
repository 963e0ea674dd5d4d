/*
 * Decides, for a WebView, which URLs it loads itself and which are sent to another app with
 * ACTION_VIEW. Prefixes in mailSchemes and URLs ending in .apk go to openExternal. Whitelisted
 * links are swapped for their paired redirect. http, https and ftp are loaded in place, and any
 * other scheme is dropped. openExternal skips a URL that was launched under two seconds earlier,
 * using the UrlVisit entries kept in history.
 */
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

public class LinkWebViewClient
  extends WebViewClient
{
  /**
   * Prefixes the WebView is allowed to load itself.
   */
  private static final String[] httpSchemes;
  /**
   * Prefixes, including market and tel, that are always handed to openExternal.
   */
  private static final String[] mailSchemes;
  private static final String[] redirectUrlList;
  /**
   * Created on first launch; every launch attempt adds a UrlVisit and none is removed.
   */
  private List<UrlVisit> history;
  /**
   * Paired by index with redirectUrlList: a link equal to whiteList[i], ignoring case, loads
   * redirectUrlList[i] instead, so both arrays need the same length.
   */
  private static final String[] whiteList = { "http://www.126.com/", "https://www.126.com/" };
  
  static
  {
    redirectUrlList = new String[] { "https://smart.mail.126.com/?dv=smart", "https://smart.mail.126.com/?dv=smart" };
    String[] schemes = new String[3];
    schemes[0] = "market://";
    schemes[1] = "mailto:";
    schemes[2] = "tel:";
    mailSchemes = schemes;
    schemes = new String[3];
    schemes[0] = "http://";
    schemes[1] = "https://";
    schemes[2] = "ftp://";
    httpSchemes = schemes;
  }
  
  public LinkWebViewClient() {}
  
  private void openExternal(Context context, String url)
  {
    if (TextUtils.isEmpty(url)) {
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
        UrlVisit visit = (UrlVisit)history.get(i);
        // Times are whole seconds, so a visit stored at second 100 blocks the same URL at second
        // 101 but not at 102.
        if ((url.equals(visit.getUrl())) && (System.currentTimeMillis() / 1000L - visit.getTime() < 2L)) {
          return;
        }
      }
    }
    // The visit is recorded before the launch, so a failed launch still blocks a quick retry.
    UrlVisit visit = new UrlVisit();
    visit.setUrl(url);
    visit.setTime(System.currentTimeMillis() / 1000L);
    history.add(visit);
    if ((context != null) && (!TextUtils.isEmpty(url))) {
      try
      {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
          // Starting an activity from a non-Activity context requires a new task.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void onLoadResource(WebView view, String url)
  {
    if (view == null) {
      return;
    }
    super.onLoadResource(view, url);
  }
  
  public void onPageFinished(WebView view, String url)
  {
    if ((view != null) && (!TextUtils.isEmpty(url)))
    {
      super.onPageFinished(view, url);
      // Re-enables the network images that FeedbackFragment blocked before loading.
      view.getSettings().setBlockNetworkImage(false);
      // A finished page that ends in .apk or starts with a mailSchemes prefix is also sent out;
      // anything else stays as it is.
      if (!url.toLowerCase().endsWith(".apk"))
      {
        int i = 0;
        while (i < mailSchemes.length)
        {
          if (url.toLowerCase().startsWith(mailSchemes[i]))
          {
            openExternal(view.getContext(), url);
            return;
          }
          i++;
        }
        return;
      }
      openExternal(view.getContext(), url);
    }
  }
  
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
    super.onPageStarted(view, url, favicon);
  }
  
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    if (view == null) {
      return;
    }
    super.onReceivedError(view, errorCode, description, failingUrl);
  }
  
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
    if (view == null) {
      return;
    }
    super.onReceivedSslError(view, handler, error);
  }
  
  @SuppressLint({})
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // Returning true stops the WebView from loading the URL, and false lets it load. An empty URL
    // or a null view is dropped.
    if ((!TextUtils.isEmpty(url)) && (view != null))
    {
      url = url.trim();
      if (url.contains("type=eventlisten")) {
        url.split("event_id");
      }
      // The checks run in order: .apk, then mailSchemes prefixes, then the whitelist, then http
      // schemes. Example: "MAILTO:a@b" matches mailto: after lowercasing and opens externally.
      if (url.toLowerCase().endsWith(".apk"))
      {
        openExternal(view.getContext(), url);
        return true;
      }
      int i = 0;
      while (i < mailSchemes.length)
      {
        if (url.toLowerCase().startsWith(mailSchemes[i]))
        {
          openExternal(view.getContext(), url);
          return true;
        }
        i++;
      }
      i = 0;
      while (i < whiteList.length)
      {
        if (url.equalsIgnoreCase(whiteList[i]))
        {
          view.loadUrl(redirectUrlList[i]);
          return true;
        }
        i++;
      }
      i = 0;
      while (i < httpSchemes.length)
      {
        if (url.toLowerCase().startsWith(httpSchemes[i])) {
          return false;
        }
        i++;
      }
      // An unknown scheme is neither loaded nor launched.
      return true;
    }
    return true;
  }
}
