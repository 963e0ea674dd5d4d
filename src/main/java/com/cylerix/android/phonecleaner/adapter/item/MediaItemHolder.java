/*
 * Binds one file row inside a media group: a thumbnail chosen by media kind, the name or recording
 * time, the size, a check image reflecting the selection flag and, in mode 0, the owning app's
 * name. Row taps and check taps both go to the same listener's onItemClick and are told apart by
 * the tag set on the clicked view. Views are looked up once in initViews, and bind must follow it.
 * Items that are not Media leave the row untouched.
 */
package com.cylerix.android.phonecleaner.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.adapter.delegate.ItemBinder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.jalvator.ads.optAdApi.AdHelper;

import java.io.File;

public class MediaItemHolder extends ItemBinder {

    private View itemView;

    private ImageView thumbView;
    private TextView nameView;
    private TextView sizeView;
    private ImageView checkView;
    /**
     * viewMode 0 shows the app name line; any other value hides it.
     */
    private int viewMode;
    private TextView appNameView;
    private BaseRecyclerAdapter.OnItemClickListener listener;

    public MediaItemHolder(int viewMode) {
        this.viewMode = viewMode;
    }


    @Override
    public int getLayoutId() {
        return 2131558781;
    }

    @Override
    public void afterViewInit() {

    }

    @Override
    public void initViews(View itemView) {
        this.itemView = itemView;
        thumbView = itemView.findViewById(2131362890);
        nameView = itemView.findViewById(2131362891);
        sizeView = itemView.findViewById(2131362892);
        checkView = itemView.findViewById(2131362901);
        appNameView = itemView.findViewById(2131364861);
    }

    @Override
    public void bind(Object data, final int listPosition, int layoutPosition) {
        if (data instanceof Media) {
            // The click handlers are replaced on each bind so they capture this row's data and
            // position. Fast repeat clicks are dropped.
            itemView.setOnClickListener(v -> {
                if (!AppActionUtils.isFastClick()) {
                    // The tag lets the listener tell a row tap from a check tap; it is written
                    // onto the clicked view before the call.
                    v.setTag("TAG_VIEW");
                    listener.onItemClick(v, data, listPosition);
                }
            });
            checkView.setOnClickListener(v -> {
                if (!AppActionUtils.isFastClick()) {
                    v.setTag("TAG_CHECKBOX");
                    listener.onItemClick(v, data, listPosition);
                }
            });

            Media m = (Media) data;
            if (m.isVoice()) {
                // Voice entries show the file's last-modified time instead of a name.
                // File.lastModified returns 0 for a missing file.
                File recorderFile = new File(m.path);
                nameView.setText(AdHelper.formatTime(recorderFile.lastModified()));
            } else {
                nameView.setText(m.name);
            }
            // Voice is tested first, then image, video and apk, with a generic icon for anything
            // else. Images and videos load their thumbnail from the file path.
            if (m.isVoice()) {
                thumbView.setImageResource(2131232271);
            } else if (m.isImage()) {
                AdHelper.loadImage(m.path, thumbView);
            } else if (m.isVideo()) {
                AdHelper.loadImage(m.path, thumbView);
            } else if (m.isApk()) {
                thumbView.setImageResource(2131231980);
            } else {
                thumbView.setImageResource(2131231981);
            }
            sizeView.setText(NotificationUtils.formatByteSize(m.size));

            // The check image only mirrors isSelect; this holder never changes the flag itself.
            if (m.isSelect) {
                checkView.setImageResource(2131231313);
            } else {
                checkView.setImageResource(2131232557);
            }

            if (viewMode == 0) {
                appNameView.setVisibility(View.VISIBLE);
                // The prefix string is joined directly with appName, so a null appName shows as
                // the text null.
                appNameView.setText(AppContext.getInstance().getContext().getString(2131755906) + m.appName);

            } else {
                appNameView.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

}
