/*
 * Renders one app's data usage: its icon, its name, the usage formatted as a size with unit, and a
 * bar showing that usage as a percentage of a total. The total is shared state set through
 * setAllFlow, which has to be called before bindData for the bar to move.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.data.FlowAppInfo;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.FileUtils;

public class FlowAppInfoViewHolder extends BaseHolder {

    @BindView(2131363053)
    ImageView iv_pic;

    @BindView(2131364692)
    TextView tv_apk_name;

    @BindView(2131364693)
    TextView tv_apk_size;

    @BindView(2131363762)
    ProgressBar progress_bar_flow;

    /**
     * Total usage across apps, used as the denominator of the percentage. It is zero until
     * setAllFlow is called.
     */
    private long allFlow;

    public FlowAppInfoViewHolder(Context context) {
        super(context);
    }
    @Override
    public void bindData(Object object) {
        FlowAppInfo databean = (FlowAppInfo) object;
        if (AdHelper.isNull(databean)) {
            return;
        }
        // With no total the bar is left as it is, which avoids division by zero.
        if (0 != allFlow) {
            // Computed in long before the cast: 250 of a 1000 total gives 25000 / 1000 = 25. The
            // division truncates, so 9 of 1000 gives 0.
            int progress = (int) (databean.getFlow() * 100 / allFlow);
            progress_bar_flow.setProgress(progress);
        }
        iv_pic.setImageDrawable(databean.getIcon());
        tv_apk_name.setText(databean.getName());
        tv_apk_size.setText(FileUtils.formatSize(databean.getFlow(), "%.2f") + FileUtils.getSizeUnit(databean.getFlow()));
    }

    public void setAllFlow(long allFlow) {
        this.allFlow = allFlow;
    }

    @Override
    protected int getLayoutId() {
        return 2131558787;
    }
}
