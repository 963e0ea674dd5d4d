/*
 * Reports whether the app has moved to the background, based on activity start and stop callbacks,
 * and pushes each change to ad sessions and one listener. a(Context) registers the callbacks. b()
 * turns publishing on and reports foreground at once; c() turns it off and drops the listener. A
 * start always means foreground. A stop means background only when the process lacks foreground
 * importance and no checked view has focus.
 */
package com.iab.omid.library.mmadbridge.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import java.util.Iterator;

public class b_2
  implements Application.ActivityLifecycleCallbacks
{
  @SuppressLint({})
  private static b_2 a = new b_2();
  /**
   * True after a stop found the app in the background; false after any start and after b() or c().
   */
  private boolean c;
  private a_2 d;
  /**
   * Gates publishing: while false, a(boolean) still records c but tells neither the sessions nor
   * the listener.
   */
  private boolean b;
  
  private b_2() {}
  
  public static b_2 a()
  {
    return a;
  }
  
  /**
   * Each element returned by a_2.a().b() gets the negation of c through its state publisher, so c
   * false sends true.
   */
  private void e()
  {
    boolean bool = c ^ true;
    Iterator localIterator = com.iab.omid.library.mmadbridge.b.a_2.a().b().iterator();
    while (localIterator.hasNext()) {
      ((com.iab.omid.library.mmadbridge.adsession.a_2)localIterator.next()).getAdSessionStatePublisher().a(bool);
    }
  }
  
  /**
   * Only a real change acts, so repeated starts with c already false return at once. Sessions are
   * told before the listener.
   */
  private void a(boolean paramBoolean)
  {
    if (c != paramBoolean)
    {
      c = paramBoolean;
      if (b)
      {
        e();
        a_2 localAppStateListener = d;
        if (localAppStateListener != null) {
          localAppStateListener.a(paramBoolean ^ true);
        }
      }
    }
  }
  
  public void onActivityCreated(Activity paramActivity, Bundle paramBundle) {}
  
  public void onActivityDestroyed(Activity paramActivity) {}
  
  public void onActivityPaused(Activity paramActivity) {}
  
  public void onActivityResumed(Activity paramActivity) {}
  
  public void onActivitySaveInstanceState(Activity paramActivity, Bundle paramBundle) {}
  
  /**
   * Any started activity counts, whichever it is.
   */
  public void onActivityStarted(Activity paramActivity)
  {
    a(false);
  }
  
  public void onActivityStopped(Activity paramActivity)
  {
    // background only when the process is not in the foreground and no tracked ad view has window focus
    boolean bool1 = d().importance != 100;
    boolean bool2 = true;
    // Only sessions whose f() is true are checked; a null view is skipped, and one focused view is
    // enough to clear bool3.
    Iterator localIterator = com.iab.omid.library.mmadbridge.b.a_2.a().c().iterator();
    boolean bool3 = true;
    for (;;)
    {
      // bool2 copies bool3 before the exit check, so after the loop it holds the final bool3.
      bool2 = bool3;
      if (!localIterator.hasNext()) {
        break;
      }
      com.iab.omid.library.mmadbridge.adsession.a_2 localAdSession = (com.iab.omid.library.mmadbridge.adsession.a_2)localIterator.next();
      if (localAdSession.f())
      {
        View localView = localAdSession.e();
        if ((localView != null) && (localView.hasWindowFocus())) {
          bool3 = false;
        }
      }
    }
    // Example: importance 100 (IMPORTANCE_FOREGROUND) gives false whatever the views; any other
    // importance with no focused view gives true.
    a(bool1 && bool2);
  }
  
  @RequiresApi(api=16)
  @VisibleForTesting
  ActivityManager.RunningAppProcessInfo d()
  {
    ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
    // Fills the info for the calling process; package visibility lets tests override the
    // importance.
    ActivityManager.getMyMemoryState(localRunningAppProcessInfo);
    return localRunningAppProcessInfo;
  }
  
  public void a(@NonNull Context paramContext)
  {
    // Only an Application registers; an Activity or other Context does nothing here, so no start
    // or stop reaches this object.
    if ((paramContext instanceof Application)) {
      ((Application)paramContext).registerActivityLifecycleCallbacks(this);
    }
  }
  
  public void a(a_2 paramAppStateListener)
  {
    d = paramAppStateListener;
  }
  
  /**
   * Sessions receive true at once; the listener is not called here.
   */
  public void b()
  {
    b = true;
    c = false;
    e();
  }
  
  /**
   * The registration made by a(Context) stays in place.
   */
  public void c()
  {
    b = false;
    c = false;
    d = null;
  }
  
  /**
   * Receives the negation of the new c on each published change.
   */
  public static abstract interface a_2
  {
    public abstract void a(boolean paramBoolean);
  }
}
