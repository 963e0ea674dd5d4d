/*
 * Forwards each OkHttp logging line to AdLog at debug level, tagged httpLog.
 */
package com.jalvator.ads.optLib.net;

import com.jalvator.ads.admanager.log.AdLog;

import okhttp3.logging.HttpLoggingInterceptor;

class HttpLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        AdLog.d("httpLog", message);
    }
}
