package com.syvitia.common.feedback;

import android.content.Context;
import android.webkit.WebView;

class FeedbackWebViewClient
  extends LinkWebViewClient
{
  final FeedbackFragment owner;
  
  FeedbackWebViewClient(FeedbackFragment paramFeedbackFragment, Context paramContext)
  {
    owner = paramFeedbackFragment;
  }
  
  /**
   * Only delegates, so image unblocking and link routing come from LinkWebViewClient.
   */
  public void onPageFinished(WebView paramWebView, String paramString)
  {
    super.onPageFinished(paramWebView, paramString);
  }
}
