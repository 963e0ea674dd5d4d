/*
 * Renders a header of the junk list, or a native ad row when the group's type is 11. For headers,
 * bind sets clickability, the trailing drawable, the visibility of size and choose-all, top
 * margin, name, total size and status icon, and wires choose-all to GroupSelectListener. For the
 * ad row it keeps a visible ad, or else destroys any earlier ad, loads a new one into layoutAd and
 * reports through GroupAdCallback. The expanded state shows as tvTypeName's selected state, set
 * both in bind and in setExpanded.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import common.ui.util.DpUtils;

import com.android.skyunion.ad.InnovaAdUtil;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.jalvator.ads.optAdApi.f.Destroyable;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

public class TrashGroupItemViewHolder extends GroupViewHolder {
    /**
     * Optional; while it is null, ad loads are not reported and a newly loaded ad is hidden.
     */
    GroupAdCallback adListener;
    /**
     * The last ad shown by this holder, kept so a later bind can destroy it before loading
     * another.
     */
    private Destroyable adView;

    @BindView(R.id.tv_type_name)
    TextView tvTypeName;

    @BindView(R.id.tv_total_size)
    TextView tvTotalSize;

    @BindView(R.id.iv_choose_all)
    ImageView ivChooseAll;

    @BindView(R.id.group)
    View group;

    @BindView(R.id.layout_group)
    View groupLayout;

    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;

    @BindView(R.id.layout_title)
    View layoutTitle;

    public TrashGroupItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void bind(int groupPosition, TrashGroup tgroup, GroupSelectListener selectListener) {
        int trashCategory = tgroup.type;
        if (trashCategory == 11) {
            // 广告条目
            group.setVisibility(View.GONE);
            // A visible ad layout means an earlier bind's ad is still showing, so it is kept and
            // nothing reloads.
            if (layoutAd != null && layoutAd.getVisibility() == View.VISIBLE) {
                return;
            }
            // The old ad is destroyed before the callback, which receives that destroyed instance
            // so the owner can drop it.
            if (adView != null) {
                adView.destroy();
                if (adListener != null) {
                    adListener.onAdRemoved(adView);
                }
            }
            // Load failures are caught and printed, leaving the row with its group content hidden.
            try {
                adView = InnovaAdUtil.INSTANCE.showMixNative(
                        layoutAd, null, "Junkfiles_List_Native",
                        true, ClearTrashGroupAction.INSTANCE);
                // The ad stays visible only when both a callback and an ad exist; otherwise
                // layoutAd is hidden, which also lets the next bind try loading again.
                if (adListener != null && adView != null) {
                    adListener.onAdLoaded(adView);
                } else {
                    layoutAd.setVisibility(View.GONE);
                }
            } catch (Throwable e) {
                e.getMessage();
                e.printStackTrace();
            }
            return;
        } else if (trashCategory == 5) {
            // Type 5 headers are clickable and hide the trailing drawable, the size and the
            // choose-all control.
            groupLayout.setClickable(true);
            tvTypeName.setCompoundDrawables(null, null, null, null);
            tvTotalSize.setVisibility(View.GONE);
            ivChooseAll.setVisibility(View.GONE);
        } else {
            groupLayout.setClickable(false);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its intrinsic size first. A lookup failure is printed, and bind continues.
            try {
                Drawable dr = ContextCompat.getDrawable(group.getContext(),
                        2131231781);
                dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
                tvTypeName.setCompoundDrawables(null, null, dr, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTotalSize.setVisibility(View.VISIBLE);
            ivChooseAll.setVisibility(View.VISIBLE);
        }
        group.setVisibility(View.VISIBLE);
        // The header at position 1 gets no top margin; every other position gets 14 dp.
        if (groupPosition == 1) {
            ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).topMargin = 0;
        } else {
            ((ViewGroup.MarginLayoutParams) group.getLayoutParams()).topMargin = DpUtils.dpToPx(14.0F);
        }
        // Header rows hide the ad container, since the holder may have shown an ad before being
        // reused.
        if (layoutAd != null) {
            layoutAd.setVisibility(View.GONE);
        }

        tvTypeName.setText(tgroup.name);

        tgroup.getChooseSize();
        FileSize content = FormatUtil.toFileSize(tgroup.totalSize);
        tvTotalSize.setText(NotificationUtils.formatFileSize(content) + content.unit);
        tvTypeName.setSelected(tgroup.isExpand);

        // Statuses 0, 1 and 2 pick the icon; other values keep the previous one.
        switch (tgroup.getStatus()) {
            case 0:
                ivChooseAll.setImageResource(2131232557);
                break;
            case 1:
                ivChooseAll.setImageResource(2131232816);
                break;
            case 2:
                ivChooseAll.setImageResource(2131231313);
                break;
            default:
                break;
        }

        // Clicks that AppActionUtils reports as too fast are ignored. Otherwise the view's
        // selected state flips, is written to the group, and the new value goes to the listener.
        ivChooseAll.setOnClickListener(v -> {
            if (AppActionUtils.isFastClick()) {
                return;
            }
            ivChooseAll.setSelected(!ivChooseAll.isSelected());
            tgroup.setChecked(ivChooseAll.isSelected());
            tgroup.getStatus();
            selectListener.onGroupSelectChanged(groupPosition, ivChooseAll.isSelected(), tgroup);
        });
    }

    /** The list ad's load callback: the group rows need nothing done. */
    static void clearTrashGroups() {
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        layoutTitle.setOnClickListener(listener);
    }

    public void setAdListener(GroupAdCallback adListener) {
        this.adListener = adListener;
    }

    /**
     * Lets the owner update the expand indicator without a full rebind.
     */
    public void setExpanded(boolean isExpand) {
        tvTypeName.setSelected(isExpand);
    }

    public interface GroupSelectListener {
        void onGroupSelectChanged(int groupPosition, boolean toBeSelected, TrashGroup group);
    }

    /**
     * Lets the owner track ad instances: onAdLoaded after a new ad is shown, and onAdRemoved after
     * an old one is destroyed.
     */
    public interface GroupAdCallback {
        void onAdLoaded(Destroyable adView);

        void onAdRemoved(Destroyable adView);
    }
}
