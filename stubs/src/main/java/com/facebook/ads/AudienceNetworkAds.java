/* Stand-in for the Meta Audience Network SDK: no network is reached; ads are local placeholders (see com.standin.ads.PlaceholderAd). */
package com.facebook.ads;

import android.content.Context;

import com.standin.ads.PlaceholderAd;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder(context);
    }

    public static class InitSettingsBuilder {
        private final Context context;
        private InitListener listener;

        InitSettingsBuilder(Context context) {
            this.context = context;
        }

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        /** Succeeds when there is an application context. */
        public void initialize() {
            final boolean ok = context != null;
            if (ok) {
                PlaceholderAd.trackActivities(context);
            }
            PlaceholderAd.post(() -> {
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return ok;
                        }

                        @Override
                        public String getMessage() {
                            return ok ? "initialized" : "no context";
                        }
                    });
                }
            });
        }
    }
}
