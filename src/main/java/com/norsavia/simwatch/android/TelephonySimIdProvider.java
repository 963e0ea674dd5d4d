package com.norsavia.simwatch.android;

import android.annotation.SuppressLint;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.norsavia.simwatch.generic.SimWatchSimIdProvider;

/**
 * Reports the id and state of the SIM in slot 0 only. Either manager may be null, which yields a
 * null id.
 */
public class TelephonySimIdProvider implements SimWatchSimIdProvider {

    @Nullable private final TelephonyManager telephony;
    @Nullable private final SubscriptionManager subscriptions;

    TelephonySimIdProvider(@Nullable TelephonyManager telephony, @Nullable SubscriptionManager subscriptions) {
        this.telephony = telephony;
        this.subscriptions = subscriptions;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getImsi() {
        if (telephony != null) {
            return telephony.getSubscriberId();
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    @Nullable
    private String getSubId() {
        if (subscriptions != null) {
            SubscriptionInfo slot = subscriptions.getActiveSubscriptionInfoForSimSlotIndex(0);
            if (slot != null) {
                return String.valueOf(slot.getSubscriptionId());
            }
        }
        return null;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getIccId() {
        if (subscriptions != null) {
            SubscriptionInfo slot = subscriptions.getActiveSubscriptionInfoForSimSlotIndex(0);
            if (slot != null) {
                return slot.getIccId();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String getSimId() {
        // R and up use the subscription id. Q uses the ICC-ID and falls back to the subscription
        // id when the ICC-ID is empty. Older versions use the IMSI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return getSubId();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String iccId = getIccId();
            if ("".equals(iccId)) {
                return getSubId();
            }
            return iccId;
        } else {
            if (telephony != null) {
                return telephony.getSubscriberId();
            }
        }
        return null;
    }

    @Override
    public SimWatchSimIdProvider.State getState() {
        // Any non-null id counts as Ready, whatever SIM state the system reports.
        if (getSimId() != null) {
            return SimWatchSimIdProvider.State.Ready;
        }
        switch (telephony.getSimState()) {
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return SimWatchSimIdProvider.State.WaitingPin;
            // Absent and unknown both map to Absent. Every other state maps to WaitingReady.
            case TelephonyManager.SIM_STATE_ABSENT:
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return SimWatchSimIdProvider.State.Absent;
            default:
                return SimWatchSimIdProvider.State.WaitingReady;
        }
    }
}
