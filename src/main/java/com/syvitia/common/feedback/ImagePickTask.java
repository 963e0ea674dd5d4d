/*
 * Runs on the UI thread when FeedbackFragment's chrome client schedules it; starts the system
 * image picker with request code 1, which FeedbackFragment.onActivityResult matches.
 */
package com.syvitia.common.feedback;

import android.content.Intent;

import java.util.concurrent.Callable;

class ImagePickTask
  implements Callable
{
  final String mimeType;
  final FeedbackFragment owner;
  
  ImagePickTask(FeedbackFragment fragment, String acceptType)
  {
    owner = fragment;
    mimeType = acceptType;
  }
  
  public Object call()
    throws Exception
  {
    if ("image/*".equals(mimeType))
    {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_PICK);
      intent.setType("image/*");
      owner.startActivityForResult(intent, 1);
    }
    return null;
  }
}
