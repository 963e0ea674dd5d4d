/*
 * Child row of the expandable APK list that shows one TrashChild and lets the user select it.
 * onBind fills the views from the child's ApkInfo and installs click handlers; toggleSelect flips
 * the check mark, writes it back into the TrashChild and reports it through ChildSelectListener.
 * Row taps go to ApkManageListener instead.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FormatUtil;

public class ApkChildItemViewHolder extends ChildViewHolder {
    @BindView(R.id.iv_icon)
    ImageView mIvIcon;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_size)
    TextView mTvSize;
    @BindView(R.id.iv_choose)
    ImageView mIvChoose;

    public ApkChildItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /** Shows the APK's icon, name, version, size and selection; the row opens its info, the check box selects it. */
    public void onBind(final TrashGroup groupData, final TrashChild childData, final ChildSelectListener listener,
            final int groupPosition, final int childPosition, final ApkManageListener infoListener) {
        ApkInfo apkInfo = childData.getApkInfo();
        // Without ApkInfo the row falls back to no icon, the child's own name and an empty
        // version.
        mIvIcon.setImageDrawable(apkInfo != null ? apkInfo.getIcon() : null);
        mTvName.setText(apkInfo != null ? apkInfo.getAppName() : childData.getName());
        mTvVersion.setText(apkInfo != null ? apkInfo.getAppVersionName() : "");
        mTvSize.setText(FormatUtil.formatSize(childData.getSize()));
        mIvChoose.setSelected(childData.isSelect());
        // Listeners are set again on every bind because a recycled holder may show a different
        // child.
        mIvChoose.setOnClickListener(v -> toggleSelect(groupData, childData, listener, groupPosition, childPosition, v));
        itemView.setOnClickListener(v -> {
            // Taps are ignored when there is no listener or no ApkInfo to report.
            if (infoListener != null && apkInfo != null) {
                infoListener.onChildInfoClick(apkInfo, v);
            }
        });
    }

    public void toggleSelect(final TrashGroup groupData, final TrashChild childData, final ChildSelectListener listener, final int groupPosition, final int childPosition, View view) {
        // Rapid repeated taps, as judged by isFastClick, are dropped before any state changes.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        // group status 2 blocks checking a child, status 0 blocks unchecking it
        if ((groupData.getStatus() == 2 && !mIvChoose.isSelected()) || groupData.getStatus() == 0 && mIvChoose.isSelected()) {
            return;
        }
        // The view is flipped first and the TrashChild copies its new state, so both agree before
        // the listener runs.
        mIvChoose.setSelected(!mIvChoose.isSelected());
        childData.setSelect(mIvChoose.isSelected());
        if (listener != null) {
            listener.onChildChecked(groupPosition, childPosition, mIvChoose.isSelected(), groupData, childData);
        }
    }

    /**
     * Receives the positions and the new selection state after each accepted toggle.
     */
    public interface ChildSelectListener {
        void onChildChecked(int groupPosition, int childPosition, boolean isSelected, TrashGroup groupData, TrashChild trashChild);
    }

    public interface ApkManageListener {
        void onChildInfoClick(ApkInfo apkInfo, View v);
    }
}
