package com.jalvator.ads.report;

import android.content.Context;
import android.os.Bundle;

import com.jalvator.ads.mainthread.model.AdInfo;

/**
 * Where the ad layer reports revenue and ad events to the app's analytics.
 */
public interface AdRevenueReporter {
    String getAppKey(Context context);

    String getChannelId(Context context);

    void reportAdRevenue(Context context, AdInfo adInfo);

    void reportLevelChange(Context context, int level);

    void logAdEventName(String event);

    void logAdEvent(String event, Bundle content);

    /** The reporter the app set, with the context it reports from. */
    final class Holder {
        private static AdRevenueReporter reporter;
        private static Context context;

        private Holder() {
        }

        public static void set(Context context, AdRevenueReporter reporter) {
            Holder.context = context;
            Holder.reporter = reporter;
        }

        public static AdRevenueReporter get() {
            return reporter;
        }

        public static void report(AdInfo info) {
            if (reporter != null && info != null) {
                reporter.reportAdRevenue(context, info);
            }
        }
    }
}
