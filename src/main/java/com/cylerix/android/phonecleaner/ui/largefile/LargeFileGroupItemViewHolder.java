package com.cylerix.android.phonecleaner.ui.largefile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder;

public class LargeFileGroupItemViewHolder extends GroupViewHolder {

    @BindView(2131362907)
    ImageView mIvIcon;

    @BindView(2131364948)
    TextView tvTypeName;

    @BindView(2131364945)
    TextView tvTotalSize;

    @BindView(2131362980)
    ImageView mChooseAll;

    public LargeFileGroupItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void onChooseAllClick(TrashGroup trashGroup,GroupCheckListener groupCheckListener,int groupPosition, View view){
        // The tap toggles the group's own state (a recycled row's view may still hold another
        // group's). The listener toggles the group by its status, so it runs before setChecked.
        mChooseAll.setSelected(trashGroup.getStatus() != 2);
        groupCheckListener.onGroupCheckChanged(groupPosition,mChooseAll.isSelected(),trashGroup);
        trashGroup.setChecked(mChooseAll.isSelected());
    }

    public interface GroupCheckListener{
        void onGroupCheckChanged(int groupPosition,boolean isSelect,TrashGroup trashGroup);
    }
}
