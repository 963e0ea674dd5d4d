package com.syvitia.common.feedback;

import android.content.Intent;

import java.util.concurrent.Callable;

class ImagePickTask
  implements Callable
{
  final String mimeType;
  final FeedbackFragment owner;
  
  ImagePickTask(FeedbackFragment paramFeedbackFragment, String paramString)
  {
    owner = paramFeedbackFragment;
    mimeType = paramString;
  }
  
  public Object call()
    throws Exception
  {
    if ("image/*".equals(mimeType))
    {
      Intent localIntent = new Intent();
      localIntent.setAction(Intent.ACTION_PICK);
      localIntent.setType("image/*");
      owner.startActivityForResult(localIntent, 1);
    }
    return null;
  }
}
