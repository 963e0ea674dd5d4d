/*
 * Countdown for PowerMsgActivity that saves the remaining milliseconds in KvStore under
 * charge_count_down on every tick and shows the minutes left in the activity's chargeTime view. On
 * finish it sets a fixed text and stores -1.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import android.os.CountDownTimer;

import androidx.core.content.ContextCompat;

import com.pelrivik.android.base.utils.KvStore;
import com.blankj.utilcode.util.SpanUtils;

class ChargeCountDownTimer extends CountDownTimer {
    final PowerMsgActivity activity;

    ChargeCountDownTimer(PowerMsgActivity activity, long timerMillis, long countUpInterval) {
        super(timerMillis, countUpInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        if (this.activity.chargeTime != null) {
            this.activity.chargeTime.setText(2131755181);
        }
        KvStore.getInstance().putLong("charge_count_down", -1L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        KvStore.getInstance().putLong("charge_count_down", millisUntilFinished);
        // chargeTime is null once the view binding has been unbound, so the key is still saved but
        // no text is set.
        if (this.activity.chargeTime != null) {
            SpanUtils spanUtils = new SpanUtils();
            // The minutes use integer division, which truncates: 125000 ms left gives 2, and
            // anything under 60000 ms gives 0.
            spanUtils.append(this.activity.getString(2131755348));
            // Remaining time shown in minutes
            spanUtils.append(this.activity.getString(2131755365, new Object[]{String.valueOf(millisUntilFinished / 60000)}));
            spanUtils.setForegroundColor(ContextCompat.getColor(this.activity, 2131099829));
            this.activity.chargeTime.setText(spanUtils.create());
        }
    }
}
