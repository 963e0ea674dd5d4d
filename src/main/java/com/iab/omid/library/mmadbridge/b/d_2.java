/*
 * Holds one process-wide Context, always stored as the application context of the one passed in,
 * or null when null is passed.
 */
package com.iab.omid.library.mmadbridge.b;

import android.annotation.SuppressLint;
import android.content.Context;

public class d_2
{
  @SuppressLint({})
  private static d_2 a = new d_2();
  private Context b;
  
  private d_2() {}
  
  public static d_2 a()
  {
    return a;
  }
  
  public Context b()
  {
    return b;
  }
  
  public void a(Context context)
  {
    Context applicationContext = null;
    if (context != null) {
      // The application context outlives any Activity passed in, so no Activity is kept alive
      // here.
      applicationContext = context.getApplicationContext();
    }
    b = applicationContext;
  }
}
