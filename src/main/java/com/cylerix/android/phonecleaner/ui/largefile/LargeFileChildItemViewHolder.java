/*
 * Fills one row of the large-file list from a TrashChild. bind picks the icon by trashType and
 * colours the size text by a 100 MiB threshold. For type 6 it can add a line naming the app whose
 * Android/data folder holds the file. The check box and the whole row report taps through the two
 * listener interfaces, passing back the group, the child and both positions. The check toggle
 * writes the new state into the child before it notifies the listener.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;
import com.pelrivik.android.base.utils.FormatUtil;
import com.pelrivik.android.base.utils.FileSize;

import java.util.HashMap;

public class LargeFileChildItemViewHolder extends ChildViewHolder {

    /**
     * Prefix that marks files inside an app's private data folder. Its length is cached so bind
     * can cut off the package segment without recomputing it.
     */
    private static final String androidDataPath = StorageConstants.rootPath + "/Android/data/";
    private static final int androidDataPrefixLength = androidDataPath.length();

    static {
        new HashMap<>();
    }

    @BindView(2131362989)
    ImageView mIvIcon;

    @BindView(2131364775)
    TextView tvName;

    @BindView(2131364776)
    TextView tvTotalSize;

    @BindView(2131363075)
    ImageView mCheckView;

    @BindView(2131364691)
    TextView mTvAddiInfo;

    /**
     * Fired after the check box toggles, with the child already updated to isChecked.
     */
    public interface CheckListener {
        void onCheckChanged(int groupPosition, int childPosition, boolean isChecked,TrashGroup group,TrashChild child);
    }

    /**
     * Fired when the whole row is tapped; it passes the check box's current state without changing
     * it.
     */
    public interface ItemClickListener {
        void onItemClick(int groupPosition, int childPosition, boolean isChecked,TrashGroup group,TrashChild child);
    }

    public LargeFileChildItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    public void bind(int groupPosition,int childPosition, TrashGroup group, TrashChild child, LargeFileChildItemViewHolder.CheckListener checkListener,LargeFileChildItemViewHolder.ItemClickListener itemClickListener) {
        tvName.setText(child.name);

        // Types 10 and 6 use fixed drawables stretched with FIT_XY, and other types load the file
        // path as an image with CENTER_CROP. Type 4 takes the APK's icon, or clears the image so a
        // recycled row does not show a stale icon.
        switch (child.trashType){
            case 4:
                ApkInfo apkInfo = child.getApkInfo();
                if (apkInfo != null && apkInfo.getIcon() != null) {
                    mIvIcon.setImageDrawable(apkInfo.getIcon());
                } else {
                    mIvIcon.setImageDrawable(null);
                }
                break;
            case 10:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(2131232271);
                break;
            case 6:
                mIvIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                mIvIcon.setImageResource(2131231853);
                break;
            default:
                mIvIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                AdHelper.loadImage(child.path, mIvIcon);
                break;
        }

        if (child.trashType == 6) {
            String pkgName = null;
            mTvAddiInfo.setVisibility(View.GONE);
            String path = child.path;
            // For a path of rootPath + "/Android/data/com.example.app/files/a.bin", the rest is
            // "com.example.app/files/a.bin" and its first segment is the package. The length test
            // skips a path that is only the prefix. The splits length test covers a rest such as
            // "/", for which split returns an empty array.
            if (!TextUtils.isEmpty(path) && path.startsWith(androidDataPath) && path.length() > androidDataPrefixLength) {
                String restOfPath = path.substring(androidDataPrefixLength);
                String[] splits = restOfPath.split("/");
                if (splits.length > 0) {
                    pkgName = splits[0];
                }
            }

            // The extra line is shown only if AppInstallReceiver resolves a non-empty app name for
            // the package; otherwise it stays GONE from the reset above.
            if (!TextUtils.isEmpty(pkgName)) {
                String appName = AppInstallReceiver.getAppName(pkgName);
                if (!TextUtils.isEmpty(appName)) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(AppContext.getInstance().getContext().getString(2131755906) + appName);
                }
            }
            // 100 * 1024 * 1024 is 104,857,600 bytes. Larger files get the other colour, and the
            // fixed text fills the extra line only when no app name has taken it.
            if (child.getSize() > 100 * 1024 * 1024) {
                tvTotalSize.setTextColor(ContextCompat.getColor(itemView.getContext(),2131099847));
                if (mTvAddiInfo.getVisibility() != View.VISIBLE) {
                    mTvAddiInfo.setVisibility(View.VISIBLE);
                    mTvAddiInfo.setText(2131755918);
                }
            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(itemView.getContext(),2131099723));
            }
        } else {
            if (child.getSize() > 100 * 1024 * 1024) {
                tvTotalSize.setTextColor(ContextCompat.getColor(itemView.getContext(),2131099847));
            } else {
                tvTotalSize.setTextColor(ContextCompat.getColor(itemView.getContext(),2131099723));
            }
            mTvAddiInfo.setVisibility(View.GONE);
        }
        FileSize fileSize = FormatUtil.formatFileSize(child.getSize());
        // The displayed size is the number compacted by NotificationUtils followed by the unit
        // from FormatUtil's result.
        tvTotalSize.setText(NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit);

        mCheckView.setSelected(child.isSelect);
        mCheckView.setOnClickListener(v -> {
            // A tap is ignored when it would select a child while the group status is 2, or
            // deselect one while it is 0. Otherwise the view, the child and the listener all
            // receive the new state, in that order.
            if (group.getStatus() == 2 && !mCheckView.isSelected()
                    || group.getStatus() == 0 && mCheckView.isSelected()) {
                return;
            }
            mCheckView.setSelected(!mCheckView.isSelected());
            child.setSelect(mCheckView.isSelected());
            checkListener.onCheckChanged(groupPosition,childPosition,mCheckView.isSelected(),group,child);

        });
        itemView.setOnClickListener(v-> itemClickListener.onItemClick(groupPosition,childPosition,mCheckView.isSelected(),group,child));

    }
}
