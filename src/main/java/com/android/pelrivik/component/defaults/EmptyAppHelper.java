/*
 * The inert AppHelper that ComponentManager installs when none is set: void methods do nothing,
 * boolean queries return false, and object results are null.
 */
package com.android.pelrivik.component.defaults;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmptyAppHelper implements AppHelper {

    @Override
    public String getVerdict() {
        // Returns null, not a verdict, so callers must handle null.
        return null;
    }

    @Override
    public void init(Application application) {

    }

    @Override
    public void prepare(Context context) {

    }

    @Override
    public void setTheme(Context context, int theme) {

    }

    @Override
    public void setPadding(Context context, int topPadding, int bottomPadding, int rightPadding, int leftPadding) {

    }

    @Override
    public void setDelay(Context context, long delay) {

    }

    @Override
    public void openUrl(Context context, String url) {

    }

    @Override
    public void openUrlThen(Context context, String url, Runnable callback) {

    }

    @Override
    public void putParams(@NotNull Map<String, Object> params, boolean permanent) {

    }

    @Override
    public List<String> getWhiteList() {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }

    @Override
    public void onBackground(Context context) {

    }

    @Override
    public void notifyEvent(Context context, int eventCode) {

    }

    @Override
    public void clearCache() {

    }

    @Override
    public void checkUpdate(Context context) {

    }

    @Override
    public boolean isDebug() {
        // Each false query sends callers down the non-debug, networked, background, phone-sized,
        // non-premium path.
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public boolean isNoNetworkMode() {
        return false;
    }

    @Override
    public boolean isForeground() {
        return false;
    }

    @Override
    public boolean isTablet() {
        return false;
    }

    @Nullable
    @Override
    public Drawable loadDrawable(@Nullable String icon) {
        // The result is always null, whatever the icon name.
        return null;
    }

    @Override
    public void setScreenSize(int screenWidth, int screenHeight) {

    }

    @Override
    public boolean hasUnsafeCertificate() {
        // Always reports no unsafe certificate.
        return false;
    }

    @Override
    public boolean isPremium() {
        return false;
    }
}
