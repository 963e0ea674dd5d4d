/*
 * Turns views into screen rectangles and walks a ViewGroup's direct children for a caller-supplied
 * callback, in child index order or grouped by elevation. a(View) reads size and on-screen
 * location and passes them to b_2.a. The five-argument a chooses the walk and passes this object
 * into every callback call.
 */
package com.iab.omid.library.mmadbridge.c;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewGroup;

import com.iab.omid.library.mmadbridge.d.b_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class d_2
  implements a_2
{
  /**
   * Reused buffer for getLocationOnScreen; each a(View) call overwrites it.
   */
  private final int[] a = new int[2];
  
  public d_2() {}
  
  // visits the children grouped and ordered by their z value
  @TargetApi(21)
  private void b(ViewGroup paramViewGroup, JSONObject paramJSONObject, a_2.a_3 paramViewCallback, boolean paramBoolean)
  {
    // Children are bucketed by Float z value, and the keys are sorted ascending, so lower z is
    // visited first. Within one bucket, child index order is kept. Example: children at z 2, 0, 2
    // are visited as index 1, then 0, then 2.
    HashMap localHashMap = new HashMap();
    for (int i = 0; i < paramViewGroup.getChildCount(); i++)
    {
      View localView = paramViewGroup.getChildAt(i);
      Object localObject = (ArrayList)localHashMap.get(Float.valueOf(localView.getZ()));
      if (localObject == null)
      {
        localObject = new ArrayList();
        localHashMap.put(Float.valueOf(localView.getZ()), localObject);
      }
      ((ArrayList)localObject).add(localView);
    }
    ArrayList localArrayList = new ArrayList(localHashMap.keySet());
    Collections.sort(localArrayList);
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      ArrayList localViews = (ArrayList)localHashMap.get((Float)localIterator.next());
      int i = 0;
      while (i < localViews.size())
      {
        paramViewCallback.a((View)localViews.get(i), this, paramJSONObject, paramBoolean);
        i++;
      }
    }
  }
  
  /**
   * Plain walk in child index order, used when z ordering is not asked for.
   */
  private void a(ViewGroup paramViewGroup, JSONObject paramJSONObject, a_2.a_3 paramViewCallback, boolean paramBoolean)
  {
    for (int i = 0; i < paramViewGroup.getChildCount(); i++) {
      paramViewCallback.a(paramViewGroup.getChildAt(i), this, paramJSONObject, paramBoolean);
    }
  }
  
  public JSONObject a(View paramView)
  {
    if (paramView == null) {
      // A null view yields a rectangle of all zeros instead of failing.
      return b_2.a(0, 0, 0, 0);
    }
    int i = paramView.getWidth();
    int j = paramView.getHeight();
    paramView.getLocationOnScreen(a);
    int[] arrayOfInt = a;
    return b_2.a(arrayOfInt[0], arrayOfInt[1], i, j);
  }
  
  public void a(View paramView, JSONObject paramJSONObject, a_2.a_3 paramViewCallback, boolean paramBoolean1, boolean paramBoolean2)
  {
    // A leaf view has no children to visit, so the callback is never called.
    if (!(paramView instanceof ViewGroup)) {
      return;
    }
    ViewGroup localViewGroup = (ViewGroup)paramView;
    // paramBoolean1 picks the z-ordered walk, which needs getZ from API 21; paramBoolean2 is
    // passed through to every callback call.
    if (paramBoolean1) {
      b(localViewGroup, paramJSONObject, paramViewCallback, paramBoolean2);
    } else {
      a(localViewGroup, paramJSONObject, paramViewCallback, paramBoolean2);
    }
  }
}
