/*
 * Group header of the expandable APK list showing a TrashGroup's name, total size and select-all
 * state. onBind fills the views and wires the select-all icon to toggleChecked, which flips the
 * icon, applies the new state to the whole group through setChecked and informs
 * GroupCheckListener.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FormatUtil;

public class ApkGroupItemViewHolder extends GroupViewHolder {
    @BindView(R.id.tv_type_name)
    TextView tvTypeName;
    @BindView(R.id.tv_total_size)
    TextView tvTotalSize;
    @BindView(R.id.choose_all)
    ImageView mChooseAll;

    public ApkGroupItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /** Shows the group's name, total size and select-all state; the icon selects the whole group. */
    public void onBind(final TrashGroup groupData, final GroupCheckListener listener, final int groupPosition) {
        tvTypeName.setText(groupData.getName());
        // The name's selected state mirrors whether the group is expanded.
        tvTypeName.setSelected(groupData.isExpand);
        tvTotalSize.setText(FormatUtil.formatSize(groupData.getTotalSize()));
        // Select-all shows as checked only when the group status is 2; any other status shows it
        // unchecked.
        mChooseAll.setSelected(groupData.getStatus() == 2);
        mChooseAll.setOnClickListener(v -> toggleChecked(groupData, listener, groupPosition, v));
    }

    public void toggleChecked(final TrashGroup groupData, final GroupCheckListener listener, final int groupPosition, View view) {
        // Rapid repeated taps, as judged by isFastClick, are dropped before the state flips.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        mChooseAll.setSelected(!mChooseAll.isSelected());
        groupData.setChecked(mChooseAll.isSelected());
        groupData.getStatus();
        if (listener != null) {
            // The listener gets the negation of the new state, the selection before the tap:
            // selecting all passes false.
            listener.onGroupChecked(groupPosition, !mChooseAll.isSelected(), groupData);
        }
    }

    public interface GroupCheckListener {
        void onGroupChecked(int groupPosition, boolean isSelect, TrashGroup groupData);
    }
}
