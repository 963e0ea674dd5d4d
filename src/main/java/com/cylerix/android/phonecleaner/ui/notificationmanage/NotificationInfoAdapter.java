/*
 * Binds rows and section headers for a sectioned, swipeable notification list. convert fills a
 * notification row with its title, text, a relative time label and an icon, and hides the ad
 * containers of ad rows. convertHead either requests a native ad into an ad header or shows a text
 * header whose background depends on whether the section is old. The per-package icon cache and
 * the single native ad handle persist across binds, and releaseResources clears the cache and
 * destroys the ad.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.skyunion.ad.InnovaAdUtil;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.NotificationInfo;
import com.cylerix.android.phonecleaner.data.model.NotificationSection;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseSecAndSwipeAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Unit;

public class NotificationInfoAdapter extends BaseSecAndSwipeAdapter {
    /**
     * Keyed by package name; the weak references let icons be collected, so a hit can still yield
     * null and force a reload.
     */
    private Map<String, WeakReference<Drawable>> iconCache = new HashMap<>();
    /**
     * Last native ad requested from an ad header; destroyed before the next request and in
     * releaseResources.
     */
    private Destroyable nativeAd;
    /**
     * Set once by the constructor; decides whether an ad header requests an ad or simply stays
     * hidden.
     */
    private boolean showAd = false;

    public NotificationInfoAdapter(List data, boolean showAd) {
        // Headers use the section layout and notification rows use the notification layout.
        super(R.layout.section_item_grid, R.layout.layout_notification_item, data);
        this.showAd = showAd;
    }

    // Makes the holder's item view visible again.
    static Unit showItemView(BaseViewHolder holder) {
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                itemView.setVisibility(View.VISIBLE);
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionEntity item) {
        NotificationSection section = (NotificationSection) item;
        if (section != null && !section.isAd()) {
            NotificationInfo notificationInfo = section.t;
            if (notificationInfo != null) {
                // Milliseconds since the notification was posted; a timestamp in the future gives
                // a negative value and lands in the "just now" band.
                long timeDiff = System.currentTimeMillis() - notificationInfo.getTime();
                helper.setText(R.id.tv_title, notificationInfo.getTitle());
                helper.setText(R.id.tv_msgTitle, notificationInfo.getText());
                // Bands: under 1 minute shows "just now", 1 minute to 24 hours shows the clock
                // time, 24 to 48 hours shows "yesterday", and anything else shows a date. The
                // comparisons are strict, so exactly 60000 or 86400000 ms falls through to the
                // date branch. For example, 90 minutes is 5400000 ms, which gives HH:mm.
                if (timeDiff < 60 * 1000L) {
                    helper.setText(R.id.tv_time, R.string.Notify_just_now);
                } else if (timeDiff > 60 * 1000L && timeDiff < 24 * 60 * 60 * 1000L) {
                    long timestamp = notificationInfo.getTime();
                    Date date = new Date(timestamp);
                    // Formats in the device's default time zone, for example "14:05";
                    // Locale.ENGLISH keeps the digits Latin.
                    helper.setText(R.id.tv_time, new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(date));
                } else if (timeDiff > 24 * 60 * 60 * 1000L && timeDiff < 48 * 60 * 60 * 1000L) {
                    helper.setText(R.id.tv_time, R.string.Notify_yesterday);
                } else {
                    long timestamp = notificationInfo.getTime();
                    Date date = new Date(timestamp);
                    helper.setText(R.id.tv_time, new SimpleDateFormat("yy-MM-dd", Locale.ENGLISH).format(date));
                }
                ImageView ivIcon = helper.getView(R.id.iv_icon);
                // A stored icon file path takes priority; Glide decodes that file and center-crops
                // it into the view.
                if (!TextUtils.isEmpty(notificationInfo.getIcon())) {
                    try {
                        Glide.with(ivIcon).asDrawable().centerCrop()
                                .load(new File(notificationInfo.getIcon()))
                                .into(ivIcon);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    String pkg = notificationInfo.getPackageName();
                    // Three cases: no entry loads and caches the icon, an entry whose drawable was
                    // collected reloads and replaces it, and a live entry is reused.
                    WeakReference<Drawable> weakReference = iconCache.get(pkg);
                    Drawable drawable = null;
                    if (weakReference != null) {
                        drawable = weakReference.get();
                        if (drawable == null) {
                            try {
                                drawable = AppUtils.getAppIcon(pkg, mContext);
                                // If getAppIcon returns null, a reference to null is cached, so
                                // the next bind sees get() == null and tries again.
                                iconCache.put(pkg, new WeakReference<>(drawable));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            drawable = AppUtils.getAppIcon(pkg, mContext);
                            iconCache.put(pkg, new WeakReference<>(drawable));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Setting null clears any icon a recycled view still shows from an earlier
                    // row.
                    if (drawable != null) {
                        ivIcon.setImageDrawable(drawable);
                    } else {
                        ivIcon.setImageDrawable(null);
                    }
                }
            }
        } else if (section != null && section.isAd()) {
            // Ad sections bound as rows never show content: both ad containers are hidden.
            ViewGroup adContainer = helper.getView(R.id.ad_container);
            ViewGroup chargeAdContent = helper.getView(R.id.container_full_screen);
            adContainer.setVisibility(View.GONE);
            chargeAdContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        NotificationSection section = (NotificationSection) item;
        ViewGroup headView = helper.getView(R.id.headLayout);
        if (section.isAd()) {
            ViewGroup adContainer = helper.getView(R.id.container_ad);
            if (showAd) {
                // A visible container means this holder already shows an ad, so the method returns
                // instead of requesting a new ad on every rebind.
                if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Only one ad handle is kept, so the previous ad is destroyed before it is
                // replaced.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                // The whole header stays hidden while the ad is requested.
                helper.itemView.setVisibility(View.GONE);
                // The returned handle is kept so that the next request or releaseResources can
                // destroy it.
                nativeAd = InnovaAdUtil.INSTANCE.showMixNative(adContainer, null, "NotifyBlock_List_Native", false, new NotificationHolderAction(helper));
            } else {
                if (adContainer != null) {
                    adContainer.setVisibility(View.GONE);
                }
                helper.itemView.setVisibility(View.GONE);
            }
            // Ad sections never show the text header, whether or not an ad was requested.
            headView.setVisibility(View.GONE);
        } else {
            // A recycled holder may have been hidden as an ad slot, so visibility is restored
            // before the header is filled.
            helper.itemView.setVisibility(View.VISIBLE);
            ViewGroup adContainer = helper.getView(R.id.container_ad);
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
            headView.setVisibility(View.VISIBLE);
            ImageView ivHead = helper.getView(R.id.iv_icon);
            TextView tvHead = helper.getView(R.id.tv_content);
            helper.setText(R.id.tv_content, section.header);
            tvHead.getPaint();
            // Old and new sections get different background colours.
            if (section.isOld()){
                helper.setBackgroundColor(R.id.headLayout, ContextCompat.getColor(mContext, R.color.c_f6f6fa));
            } else {
                helper.setBackgroundColor(R.id.headLayout, ContextCompat.getColor(mContext, R.color.c_ffffff));

            }
        }
    }

    @Override
    public void setNewData(List data) {
        super.setNewData(data);
    }

    /**
     * Called by the owning activity when it is torn down.
     */
    public void releaseResources() {
        iconCache.clear();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
}
