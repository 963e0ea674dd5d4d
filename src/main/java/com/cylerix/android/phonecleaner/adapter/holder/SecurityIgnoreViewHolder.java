/*
 * Renders one ignored Security item and routes its repair and restore buttons to a listener set by
 * the caller. bindData branches on the item's type. Type 10 shows an app's icon and name with a
 * label built from the virus name. Type 11 shows a file path with a fixed label, and any other
 * type only sets a default title. The click lambdas read the listener field when tapped, so
 * setOnTwoClickListener may be called before or after bindData.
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
import com.pelrivik.android.base.utils.AppActionUtils;

public class SecurityIgnoreViewHolder extends BaseHolder {

    @BindView(R.id.iv_pic)
    ImageView iv_pic;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_bom)
    TextView tv_bom;
    @BindView(R.id.tv_bom1)
    TextView tv_bom1;
    @BindView(R.id.tv_repair)
    TextView tv_repair;
    @BindView(R.id.tv_restore)
    TextView tv_restore;

    public SecurityIgnoreViewHolder(Context context) {
        super(context);
    }


    @Override
    public void bindData(Object o) {
        Security info = (Security) o;
        // A null item returns at once, so the row keeps whatever an earlier bind put in it.
        if (AdHelper.isNull(info)) {
            return;
        }
        // -1 means no fixed icon. Only type 11 sets one here, and type 10 takes the app's icon
        // further down.
        int iconId = -1;
        // Default title resource; only type 10 swaps it for another string resource.
        int virusNameId = 2131756904;
        // This switch only makes views VISIBLE and sets the repair text. It never hides tv_bom1 or
        // tv_repair, so for other types they keep the visibility from the layout or a previous
        // bind.
        switch (info.getType()) {
            case 11:
                iconId = 2131232831;
                tv_bom1.setVisibility(View.VISIBLE);
                tv_repair.setText(2131755063);
                tv_repair.setVisibility(View.VISIBLE);
                break;
            case 10:
                tv_bom1.setVisibility(View.VISIBLE);
                tv_repair.setText(2131757683);
                tv_repair.setVisibility(View.VISIBLE);
                virusNameId = 2131758689;
                break;
            default:
                break;
        }
        if (-1 != iconId) {
            iv_pic.setImageResource(iconId);
        }
        if (10 == info.getType()) {
            tv_title.setText(getContext().getString(virusNameId));
            ThreatInfo threatInfo = info.getThreatInfo();
            if (threatInfo != null) {
                // Replaces any earlier icon with the one looked up by the threat's package name.
                iv_pic.setImageDrawable(com.cylerix.android.phonecleaner.util.AppUtils.getAppIcon(threatInfo.getPackageName()));
                tv_bom.setText(AppUtils.getAppName(getContext(), threatInfo.getPackageName()));
                String text = threatInfo.getVirusName();
                // An empty virus name falls back to the same string resource that type 10 uses for
                // its title.
                if (AdHelper.isEmpty(text)) {
                    text = getContext().getString(2131758689);
                }
                // Formats a string resource with one argument, the virus name or its fallback.
                tv_bom1.setText(getContext().getString(2131758691, text));
            }
        } else if(11 == info.getType()){
            // Sets the default title, which the line below replaces when threatInfo is present.
            // Without threatInfo the default title stays.
            tv_title.setText(getContext().getString(virusNameId));
            ThreatInfo threatInfo = info.getThreatInfo();
            if (threatInfo != null) {
                String text = threatInfo.getFileFullPath();
                tv_title.setText(getContext().getString(2131758690));
                if (AdHelper.isEmpty(text)) {
                    text = getContext().getString(2131758690);
                }
                tv_bom.setText(text);
                // Here the format argument is a fixed string resource, not the threat's virus
                // name.
                tv_bom1.setText(getContext().getString(2131758691, getContext().getString
                        (2131758700)));
            }
        }else{
            tv_title.setText(getContext().getString(virusNameId));
        }

        //修复
        tv_repair.setOnClickListener(v -> {
            // Taps that AppActionUtils.isFastClick flags return here and never reach the listener.
            if (AppActionUtils.isFastClick()) {
                return;
            }
            if (listener != null) {
                // The lambda captures this bind's item, so each rebind installs a handler for the
                // new item.
                listener.onRepair(info);
            }
        });
        /**
         * 恢复||删除
         */
        tv_restore.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRestore(info);
            }
        });
    }

    /**
     * Shared by both click handlers; while it is null, taps do nothing.
     */
    private OnRepairRestoreListener listener;

    public void setOnTwoClickListener(OnRepairRestoreListener l) {
        listener = l;
    }

    /**
     * onRepair receives the item from the repair button and onRestore receives it from the restore
     * button.
     */
    public interface OnRepairRestoreListener {
        public void onRepair(Security security);
        public void onRestore(Security security);
    }

    @Override
    protected int getLayoutId() {
        return 2131558836;
    }
}
