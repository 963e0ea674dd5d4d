/*
 * Wraps one native ad. loadAd checks that the platform is initialised, gets the adapter factory
 * from AdapterRegistry, creates the native ad with a NativeLoadListener given this instance, and
 * loads it. showNative renders through AdUtil.renderNativeAd on the main thread. destroy releases
 * the native ad and clears the field.
 */
package com.jalvator.ads.optActualAd.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import common.lang.text.builder.KeyBuilder;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.mainthread.callback.AdStateListener;
import com.jalvator.ads.manager.AdSdkManager;
import com.jalvator.ads.optActualAd.impl.BaseNativeAdapter;
import com.jalvator.ads.optAdApi.bean.OptAdErrorEnum;
import com.jalvator.ads.optAdApi.e.AdDisplayListener;

import java.util.Map;

public class ActualAdNative extends ActualAd {
    /**
     * Main-looper handler, so rendering into the container happens on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private BaseNativeAdapter<?> nativeAd;

    public ActualAdNative(int platformId, String adId, AdStateListener listener) {
        super(3, platformId, adId, listener);
    }

    @Override
    protected void loadAd(Map<String, Object> localParams) {
        AdLog.d("ShowAdViewNative loadThirdAd");

        if (!AdSdkManager.getInstance().isPlatformInit(platformId)) {
            notifyLoadError(-2004, 0, KeyBuilder.newBuilder("load native, platform no init platformId = ").append(platformId).toString());
            return;
        }

        AdAdapterType adapterFactory = AdapterRegistry.getAdapter(platformId);
        if (adapterFactory == null) {
            notifyLoadError(-2007, 0, KeyBuilder.newBuilder("load native, platform no find platformId = ").append(platformId).toString());
        } else {

            // This call is outside the try below, so an exception from it leaves loadAd instead of
            // becoming a -2006 load error. A null result is reported with the same -2007 message
            // as a missing adapter.
            nativeAd = adapterFactory.createNativeAd(new NativeLoadListener(this));

            if (nativeAd == null) {
                notifyLoadError(-2007, 0, KeyBuilder.newBuilder("load native, platform no find platformId = ").append(platformId).toString());
                return;
            }

            try {
                // Platform ids 6, 19 and 4 always get the map from buildParams. Other platforms
                // use the stored local params when they are non-null.
                if (getLocalParams() != null && getPlatformInfo().getPlatformId() != 6 && getPlatformInfo().getPlatformId() != 19 && getPlatformInfo().getPlatformId() != 4) {
                    nativeAd.load(adId, getLocalParams());
                } else {
                    Map<String, Object> map = buildParams(localParams);
                    nativeAd.load(adId, map);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                notifyLoadError(-2006, 0, "load native exception, platformId = " + platformId + "error : " + AdUtil.stackTraceToString(e));
            }

        }
    }

    @Override
    public String getMediationAdapterClassName() {
        // Returns null when no native ad exists or when the adapter call throws.
        if (nativeAd == null) {
            return null;
        }
        try {
            return nativeAd.getMediationAdapterClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @Keep
    public void destroy() {
        try {
            // The field is cleared only when the adapter's destroy returns. Exceptions are
            // swallowed, and the reference then stays.
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns this. Render failures are reported later from the main thread.
     */
    public ActualAdNative showNative(final ViewGroup container, final int id, AdDisplayListener listener) {
        prepareShow();

        this.displayListener = listener;

        if (nativeAd != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // nativeAd is read when the task runs, not when it is posted. A false
                        // render result maps to ERROR_SHOW_ERROR_CALL_SHOW_ERROR. An exception
                        // maps to ERROR_SHOW_ERROR_NOT_AVAILABLE, with its message, which may be
                        // null, as the text.
                        if (!AdUtil.renderNativeAd(nativeAd, container, id)) {
                            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_CALL_SHOW_ERROR.getMsg());
                        }
                    } catch (Exception e) {
                        notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_NOT_AVAILABLE.getCode(), 0, e.getMessage());
                    }
                }
            });
        } else {
            notifyShowError(OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getCode(), 0, OptAdErrorEnum.ERROR_SHOW_ERROR_IS_NULL.getMsg());
        }
        return this;
    }

}
