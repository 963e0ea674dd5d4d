/*
 * Broadcast receiver for SIM state changes whose static setEnabled switches this receiver's
 * component on or off through the PackageManager.
 */
package com.norsavia.simwatch.generic;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorrarex.components.utils.annotations.NotObfuscated;

@NotObfuscated
public class SimStateChangedBroadcastReceiver extends BroadcastReceiver {
   private static final String nullKey = null;
   static final String simStateAction = "android.intent.action.SIM_STATE_CHANGED";

   public static void setEnabled(Context context, boolean enabled) {
      try {
         ComponentName name = new ComponentName(context, SimStateChangedBroadcastReceiver.class);
         // 1 and 2 are PackageManager's COMPONENT_ENABLED_STATE_ENABLED and
         // COMPONENT_ENABLED_STATE_DISABLED; the flag 1 passed next is DONT_KILL_APP, so the app
         // is not killed by the change.
         int newState = enabled ? 1 : 2;
         context.getPackageManager().setComponentEnabledSetting(name, newState, 1);
      } catch (Throwable e) {
         ;
      }

   }

   @Override
   public void onReceive(Context context, Intent intent) {
      "android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction());
   }
}
