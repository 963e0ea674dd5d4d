/*
 * Accepts broadcasts but does no work: onReceive reads the intent's action and discards it.
 */
package com.cylerix.android.phonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepAliveBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
        intent.getAction();
    }
}
