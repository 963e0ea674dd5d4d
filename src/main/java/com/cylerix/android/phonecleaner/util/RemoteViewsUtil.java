package com.cylerix.android.phonecleaner.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.RemoteViews;

/**
 * Adapts the text and icon colours of the app's custom notification views to the system's
 * notification background: in dark mode the shade is dark, so the views' dark text is turned
 * light. Outside dark mode nothing needs styling.
 */
public class RemoteViewsUtil {

    private static final int TITLE_COLOR = Color.WHITE;
    private static final int CONTENT_COLOR = 0xB3FFFFFF;
    private static final int HIGHLIGHT_COLOR = 0xFFFF6E6E;

    private static RemoteViewsUtil instance;

    protected RemoteViewsUtil() {
    }

    public static synchronized RemoteViewsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteViewsUtil();
        }
        return instance;
    }

    public static RemoteViewsUtil get(Context context) {
        return getInstance(context);
    }

    public static RemoteViewsUtil from(Context context) {
        return getInstance(context);
    }

    public static RemoteViewsUtil forContext(Context context) {
        return getInstance(context);
    }

    /** Whether the notification shade is dark, so the views' colours must be adapted. */
    public static boolean isEnabled() {
        int night = Resources.getSystem().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isSupported() {
        return isEnabled();
    }

    public static boolean isCompatible() {
        return isEnabled();
    }

    public static boolean shouldApplyStyle() {
        return isEnabled();
    }

    public static boolean needsStyling() {
        return isEnabled();
    }

    public static boolean isAdaptTextColor() {
        return isEnabled();
    }

    public static boolean isAvailable() {
        return isEnabled();
    }

    // ---- titles

    public void applyTitleStyle(RemoteViews views, int viewId) {
        views.setTextColor(viewId, TITLE_COLOR);
    }

    public void setTitleStyle(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void applyExpandedTitleStyle(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void applyTitleColor(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void applyTextStyle(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void setTextStyle(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void applyToCollapsed(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void applyToExpanded(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    public void bind(RemoteViews views, int viewId) {
        applyTitleStyle(views, viewId);
    }

    // ---- secondary text

    public void applyContentStyle(RemoteViews views, int viewId) {
        views.setTextColor(viewId, CONTENT_COLOR);
    }

    public void setContentStyle(RemoteViews views, int viewId) {
        applyContentStyle(views, viewId);
    }

    public void applyContentColor(RemoteViews views, int viewId) {
        applyContentStyle(views, viewId);
    }

    public void applyTextColor(RemoteViews views, int viewId) {
        applyContentStyle(views, viewId);
    }

    public void applyTintStyle(RemoteViews views, int viewId) {
        applyContentStyle(views, viewId);
    }

    // ---- numbers that stand out, and icons

    public void applyHighlightStyle(RemoteViews views, int viewId) {
        views.setTextColor(viewId, HIGHLIGHT_COLOR);
    }

    public void setIconStyle(RemoteViews views, int viewId) {
        views.setInt(viewId, "setColorFilter", TITLE_COLOR);
    }
}
