/*
 * Renders one detected Security item with ignore and repair buttons that pass it to an
 * OnRepairIgnoreListener. bindData shows both buttons for types 10 and 11, each with its own
 * repair label, then fills in the text. Type 10 uses the app's icon and name plus a label built
 * from the virus name. Type 11 uses the file path as the title and a label built from the virus
 * name. Other types get a fixed title only.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.Security;
import com.cylerix.android.phonecleaner.data.ThreatInfo;
import com.cylerix.android.phonecleaner.util.AppUtils;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class SecurityViewHolder extends BaseHolder {

    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bom)
    TextView tv_bom;
    @BindView(R.id.tv_ignore)
    TextView tv_ignore;
    @BindView(R.id.tv_repair)
    TextView tv_repair;

    public SecurityViewHolder(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object o) {
        Security info = (Security) o;
        // A null item returns at once and leaves the row as an earlier bind left it.
        if (AdHelper.isNull(info)) {
            return;
        }
        // -1 means no fixed icon. Only type 11 sets one, and type 10 takes the app icon later.
        int iconId = -1;
        // Only VISIBLE is ever set here, so other types keep the visibility from the layout or a
        // previous bind.
        switch (info.getType()) {
            case 10:
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(getContext().getString(2131757683));
                break;
            case 11:
                iconId = 2131232831;
                tv_ignore.setVisibility(View.VISIBLE);
                tv_repair.setVisibility(View.VISIBLE);
                tv_repair.setText(getContext().getString(2131757440));
                break;
            default:
                break;
        }
        if (-1 != iconId) {
            iv_pic.setImageResource(iconId);
        }
        if (10 == info.getType()) {
            ThreatInfo threatInfo = info.getThreatInfo();
            if (threatInfo != null) {
                // Overrides any earlier icon with the one found for the threat's package name.
                iv_pic.setImageDrawable(com.cylerix.android.phonecleaner.util.AppUtils.getAppIcon(threatInfo.getPackageName()));
                tv_title.setText(AppUtils.getAppName(getContext(), threatInfo.getPackageName()));
                String text = threatInfo.getVirusName();
                if (AdHelper.isEmpty(text)) {
                    text = getContext().getString(2131758689);
                }
                tv_bom.setText(getContext().getString(2131758691, text));
            }
        } else if (11 == info.getType()) {
            ThreatInfo threatInfo = info.getThreatInfo();
            if (threatInfo != null) {
                String text = threatInfo.getFileFullPath();
                // An empty path falls back to a string resource, and the virus name below uses the
                // same fallback.
                if (AdHelper.isEmpty(text)) {
                    text = getContext().getString(2131758690);
                }
                tv_title.setText(text);
                text = threatInfo.getVirusName();
                if (AdHelper.isEmpty(text)) {
                    text = getContext().getString(2131758690);
                }
                // Both types build this label from the same format resource with one argument.
                tv_bom.setText(getContext().getString(2131758691, text));
            }
        } else {
            // Only the title is set for other types, so tv_bom keeps its earlier text.
            tv_title.setText(getContext().getString(2131756904));
        }

        //忽略
        tv_ignore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onIgnore(info);
            }
        });
        /**
         * 修复
         */
        tv_repair.setOnClickListener(v -> {
            // Both lambdas capture this bind's item and read the listener when tapped, so it may
            // be set before or after bindData.
            if (listener != null) {
                listener.onRepair(info);
            }
        });
    }

    /**
     * Null until setOnTwoClickListener is called; taps are dropped while it is null.
     */
    private OnRepairIgnoreListener listener;

    public void setOnTwoClickListener(OnRepairIgnoreListener l) {
        listener = l;
    }

    public interface OnRepairIgnoreListener {
        public void onIgnore(Security security);

        public void onRepair(Security security);
    }

    @Override
    protected int getLayoutId() {
        return 2131558831;
    }
}
