/*
 * Abstract BroadcastReceiver base that declares no members of its own.
 */
package com.cylerix.android.phonecleaner.ui.battery

import android.content.BroadcastReceiver

abstract class BluetoothStateBroadcastReceive : BroadcastReceiver()
