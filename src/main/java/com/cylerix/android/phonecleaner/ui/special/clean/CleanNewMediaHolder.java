/*
 * Grid cell for a media item. It loads the thumbnail from media.path through AdHelper.loadImage
 * and shows the video tag only for videos. On a tap it forwards to the owning activity's image or
 * video section by clicking lyImg or lyVideo, depending on the adapter's current column.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.content.Context;
import android.widget.ImageView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

/**
 * Media holder for display
 */
class CleanNewMediaHolder extends BaseHolder {
    final AppSpecialCleanNewActivity.MediaGridAdapter adapter;

    CleanNewMediaHolder(AppSpecialCleanNewActivity.MediaGridAdapter adapter, Context context) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutId() {
        return 2131558838;
    }

    @Override
    public void bind(Object item_p) {
        final Media media = (Media) item_p;
        AdHelper.loadImage(media.path, (ImageView) findView(R.id.ivPic));
        // If isVideo throws, the error is printed and the tag keeps whatever visibility it already
        // had.
        try {
            boolean isVideo = media.isVideo();
            if (isVideo) {
                setVisible(R.id.ivVideoTag, true);
            } else {
                setVisible(R.id.ivVideoTag, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Tapping an item opens the matching image or video section
        setOnClickListener(v -> {
            // mColumn is read when the tap happens, not at bind time. Column 0 opens images, 1
            // opens videos, and any other value makes the tap do nothing.
            switch (adapter.mColumn) {
                case 0:
                    adapter.activity.lyImg.performClick();
                    break;
                case 1:
                    adapter.activity.lyVideo.performClick();
                    break;
            }
        });
    }
}
