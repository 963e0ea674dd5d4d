/*
 * Fills a list row for a Media item with its name, formatted size, a file or voice icon, a check
 * mark and, in display mode 0, the app it came from. Taps on the row and on the check box both
 * reach the one OnItemClickListener set through setListener. The two are told apart by the tag
 * placed on the tapped view just before the call.
 */
package com.cylerix.android.phonecleaner.adapter.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.delegate.ItemBinder;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;
import com.pelrivik.android.base.utils.AppActionUtils;

import java.io.File;

public class MediaFileHolder extends ItemBinder {
    /**
     * 0 shows the source-app line under the name; any other value hides it.
     */
    private int displayMode;
    private TextView nameText;
    private TextView sizeText;
    private View rootView;
    private ImageView checkBox;
    private TextView appNameText;
    private AppCompatImageView typeIcon;
    private BaseRecyclerAdapter.OnItemClickListener clickListener;

    public MediaFileHolder(final int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void initViews(final View rootView) {
        this.rootView = rootView;
        this.typeIcon = (AppCompatImageView) rootView.findViewById(R.id.img_item_file_icon);
        this.nameText = (TextView) rootView.findViewById(R.id.tv_item_file_name);
        this.sizeText = (TextView) rootView.findViewById(R.id.tv_item_file_size);
        this.checkBox = (ImageView) rootView.findViewById(R.id.iv_grid_img_check_box);
        this.appNameText = (TextView) rootView.findViewById(R.id.tv_file_app_name);
    }

    @Override
    public void bind(Object item, int position, int row) {
        if (!(item instanceof Media)) {
            return;
        }
        // Listeners are replaced on every bind so a reused row reports its current item and
        // position. isFastClick drops rapid repeat taps, and setListener must have been called
        // before the first tap.
        this.rootView.setOnClickListener(v -> {
            if (!AppActionUtils.isFastClick()) {
                // The tag tells the shared listener whether the row or the check box was tapped.
                v.setTag("TAG_VIEW");
                MediaFileHolder.this.clickListener.onItemClick(v, item, position);
            }
        });
        this.checkBox.setOnClickListener(v -> {
            if (!AppActionUtils.isFastClick()) {
                v.setTag("TAG_CHECKBOX");
                MediaFileHolder.this.clickListener.onItemClick(v, item, position);
            }
        });
        final Media media = (Media) item;
        // Voice notes show their modification time rather than a name. A missing file gives 0.
        if (media.isVoice()) {
            final File file = new File(media.path);
            this.nameText.setText(AdHelper.formatTime(file.lastModified()));
        } else {
            this.nameText.setText(media.name);
        }
        if (media.isFile()) {
            this.typeIcon.setImageResource(R.drawable.bg_item_file_img);
        } else if (media.isVoice()) {
            this.typeIcon.setImageResource(R.drawable.bg_item_file_voice);
        }
        this.sizeText.setText(NotificationUtils.formatByteSize(media.size));
        // Selection switches both the check image and the size color; a failed color lookup is
        // printed and leaves the previous color.
        if (media.isSelect) {
            this.checkBox.setImageResource(R.drawable.ic_app_checked);
            try {
                this.sizeText.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.c_198bfc));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            this.checkBox.setImageResource(R.drawable.ic_scan_check);
            try {
                this.sizeText.setTextColor(ContextCompat.getColor(AppContext.getInstance().getContext(), R.color.tool_color));
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }
        if (this.displayMode == 0) {
            this.appNameText.setVisibility(View.VISIBLE);
            // The text is the File_From string followed directly by the app name, with no
            // separator added.
            this.appNameText.setText(AppContext.getInstance().getContext().getString(R.string.File_From) + media.appName);
        } else {
            this.appNameText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(BaseRecyclerAdapter.OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file_layout;
    }

    @Override
    public void afterViewInit() {
    }
}
