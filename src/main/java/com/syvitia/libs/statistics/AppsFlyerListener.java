/*
 * Receives AppsFlyer attribution callbacks. Each callback is forwarded to
 * AppsFlyerHelper.externalListener when one is set, and any exception that listener throws is
 * swallowed. Conversion success also marks AppsFlyerHelper.conversionReceived and, when a context
 * was given, initialises the user id and attempts the sign-up report before forwarding.
 */
package com.syvitia.libs.statistics;

import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;

import java.util.Map;

class AppsFlyerListener implements AppsFlyerConversionListener {
    final Context appContext;

    AppsFlyerListener(Context context) {
        appContext = context;
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attrData) {
        try {
            if (AppsFlyerHelper.externalListener != null) {
                AppsFlyerHelper.externalListener.onAppOpenAttribution(attrData);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void onAttributionFailure(final String errorMessage) {
        try {
            if (AppsFlyerHelper.externalListener != null) {
                AppsFlyerHelper.externalListener.onAttributionFailure(errorMessage);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void onConversionDataFail(final String errorMessage) {
        try {
            if (AppsFlyerHelper.externalListener != null) {
                AppsFlyerHelper.externalListener.onConversionDataFail(errorMessage);
            }
        } catch (Throwable t) {
            // ignore
        }
    }

    @Override
    public void onConversionDataSuccess(final Map<String, Object> conversionData) {
        // Set first because trackSignUp returns early while this flag is false.
        AppsFlyerHelper.conversionReceived = true;
        // The context is the one handed to init, which can differ from the application context
        // given to the SDK.
        if (appContext != null) {
            // init user id
            IggAgent.getUserId(appContext);
            AppsFlyerHelper.trackSignUp(appContext);
        }
        // Forwarding comes after the sign-up attempt, so a throwing external listener can't affect
        // that attempt.
        try {
            if (AppsFlyerHelper.externalListener != null) {
                AppsFlyerHelper.externalListener.onConversionDataSuccess(conversionData);
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
