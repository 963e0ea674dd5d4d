/*
 * Renders the header row of an expandable trash group: its name, the number of children, and a
 * select-all icon that reflects the group's status. bind fills these from the TrashGroup and
 * installs a click listener on the icon that flips its selected state, applies it to every child
 * through setChecked, and notifies GroupActionListener. setExpanded later changes only the name's
 * selected state when the group opens or closes, without a full bind.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

public class TrashWhiteGroupItemViewHolder extends GroupViewHolder {


    @BindView(R.id.tvTypeName)
    TextView tvTypeName;
    @BindView(R.id.tvTotalSize)
    TextView tvTotalSize;

    @BindView(R.id.mChooseAll)
    ImageView mChooseAll;


    public interface GroupActionListener {
        void onChooseAllChanged(int groupPosition, boolean boo, TrashGroup trashGroup);
    }

    public TrashWhiteGroupItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    public void bind(final int groupPosition, final TrashGroup trashGroup, final GroupActionListener listener,
            boolean isManager) {
        tvTypeName.setText(trashGroup.name);
        trashGroup.getChooseSize();
        // Shows the count of children, not a byte size; concatenating the empty string turns the
        // int into text.
        tvTotalSize.setText(trashGroup.childList.size() + "");
        tvTypeName.setSelected(trashGroup.isExpand);

        // Statuses 0, 1 and 2 each pick a fixed drawable; any other value leaves whatever image
        // the recycled holder already showed.
        switch (trashGroup.getStatus()) {
            case 0:
                mChooseAll.setImageResource(2131232557);
                break;
            case 1:
                mChooseAll.setImageResource(2131232816);
                break;
            case 2:
                mChooseAll.setImageResource(2131231313);
                break;
        }

        // Manager mode shows the select-all icon in place of the count.
        if (isManager) {
            mChooseAll.setVisibility(View.VISIBLE);
            tvTotalSize.setVisibility(View.GONE);
        } else {
            mChooseAll.setVisibility(View.GONE);
            tvTotalSize.setVisibility(View.VISIBLE);
        }

        // The group is updated before the null check, so selection changes even when no listener
        // was passed.
        mChooseAll.setOnClickListener(v -> {
            mChooseAll.setSelected(!mChooseAll.isSelected());
            trashGroup.setChecked(mChooseAll.isSelected());
            trashGroup.getStatus();
            if (listener == null) {
                return;
            }
            listener.onChooseAllChanged(groupPosition, !mChooseAll.isSelected(), trashGroup);
        });
    }


    public void setExpanded(boolean isExpanded) {
        tvTypeName.setSelected(isExpanded);
    }
}
