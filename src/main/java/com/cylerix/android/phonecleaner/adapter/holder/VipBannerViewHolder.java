/*
 * Shows a VIP banner row of a background image, a title and a description, each taken as a
 * resource id from a VipBanner item. Every view is set in its own try block, so a failure in one,
 * such as an unknown resource id, is logged and the remaining views are still filled.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.net.model.VipBanner;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class VipBannerViewHolder extends BaseHolder {

    @BindView(R.id.iv_banner)
    ImageView iv_banner;
    @BindView(R.id.banner_title)
    TextView banner_title;
    @BindView(R.id.banner_desc)
    TextView banner_desc;



    public VipBannerViewHolder(Context context) {
        super(context);
    }

    @Override protected int getLayoutId() {
        return 2131558860;
    }

    @Override public void bindData(Object item) {
        VipBanner vipBanner = (VipBanner) item;
        try{
            // Catches Throwable rather than Exception, so errors raised while setting the
            // background are also logged and skipped.
            iv_banner.setBackgroundResource(vipBanner.getBackgroundResId());
        }catch (Throwable e){
            e.printStackTrace();
        }
        try {
            banner_title.setText(vipBanner.getTitleId());
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            banner_desc.setText(vipBanner.getContentId());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
