/*
 * Shows one media item in a selectable grid: its picture loaded from the file path, a video badge
 * and duration slot for videos, and a check box mirroring the item's selection flag. The views are
 * injected by the matching binding class before bindData runs.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.bean.Media;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class AppSpecialMediaSelectorViewHolder extends BaseHolder {

    @BindView(2131362898)
    ImageView mediaImg;
    @BindView(2131362903)
    ImageView videoIcon;
    @BindView(2131362904)
    TextView videoTime;
    @BindView(2131362901)
    CheckBox selectIt;

    public AppSpecialMediaSelectorViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        Media databean = (Media) object;
        AdHelper.loadImage(databean.path, mediaImg);
        // Video items show both the icon and the time view, and image items hide both. Items that
        // are neither leave the two views as they were.
        if (databean.isVideo()) {
            videoIcon.setVisibility(View.VISIBLE);
            videoTime.setVisibility(View.VISIBLE);
        }
        else if (databean.isImage()) {
            videoIcon.setVisibility(View.GONE);
            videoTime.setVisibility(View.GONE);
        }
        // The check box is driven only from isSelect. No listener is attached here, so toggling it
        // does not write back to the item.
        if (databean.isSelect) {
            selectIt.setChecked(true);
        } else {
            selectIt.setChecked(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558838;
    }
}
