/*
 * The app-wide helper contract that ComponentManager.getAppHelper hands out. It covers setup,
 * theme and padding, URL opening, parameter passing, cache and update calls, and yes/no state
 * queries. With nothing registered, callers get EmptyAppHelper's inert results.
 */
package com.android.pelrivik.component.defaults;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AppHelper {
    void init(Application application);

    void prepare(Context context);

    void setTheme(Context context, int theme);

    /**
     * The parameter order is top, bottom, right, left, not the usual left, top, right, bottom.
     */
    void setPadding(Context context, int top, int bottom, int right, int left);

    void setDelay(Context context, long delay);

    void openUrl(Context context, String url);

    void openUrlThen(Context context, String url, Runnable callback);

    /**
     * The map must not be null per its annotation.
     */
    void putParams(@NotNull Map<String, Object> map, boolean isSticky);

    List<String> getWhiteList();

    void onBackground(Context context);

    void notifyEvent(Context status, int eventCode);

    void clearCache();

    void checkUpdate(Context context);

    boolean isDebug();

    void release();

    void reset();

    void refresh();

    boolean isNoNetworkMode();

    boolean isForeground();

    boolean isTablet();

    /**
     * Both the icon name and the result may be null, so callers must handle a missing drawable.
     */
    @Nullable Drawable loadDrawable(@Nullable String icon);

    String getVerdict();

    void setScreenSize(int width, int height);

    boolean hasUnsafeCertificate();

    boolean isPremium();
}
