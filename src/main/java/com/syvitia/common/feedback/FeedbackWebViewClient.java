/*
 * Adds a reference to the owning FeedbackFragment; page handling is the inherited
 * LinkWebViewClient behavior.
 */
package com.syvitia.common.feedback;

import android.content.Context;
import android.webkit.WebView;

class FeedbackWebViewClient
  extends LinkWebViewClient
{
  final FeedbackFragment owner;
  
  FeedbackWebViewClient(FeedbackFragment fragment, Context context)
  {
    owner = fragment;
  }
  
  public void onPageFinished(WebView view, String url)
  {
    super.onPageFinished(view, url);
  }
}
