/*
 * Fills a banner row from a RecommendData. bindBanner sets the icon, title and description
 * resources on three views that the matching _ViewBinding class assigns, and getLayoutId gives
 * BaseHolder a fixed layout resource id.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.ui.home.RecommendData;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class RecommendDataBannerViewHolder extends BaseHolder {

    @BindView(R.id.img_rec)
    ImageView img_rec;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    public RecommendDataBannerViewHolder(Context context) {
        super(context);
    }
    public void bindBanner(RecommendData recommendData){
        // A failing icon lookup is caught and printed, so the title and description below are
        // still set.
        try {
            img_rec.setImageResource(recommendData.getIconId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_title.setText(recommendData.getTitleId());
        tv_content.setText(recommendData.getDescId());
    }

    @Override
    public void bindData(Object obj) {
        // The cast throws ClassCastException for any object that is not a RecommendData.
        RecommendData recommendData = (RecommendData) obj;
    }

    @Override
    protected int getLayoutId() {
        // Hard-coded layout resource id returned to BaseHolder.
        return 2131558828;
    }
}
