/*
 * List holder for a VIP banner row built from a fixed layout resource, with its three views bound
 * by field annotation. bindData casts the item to VipBannerData, so any other non-null item type
 * throws ClassCastException.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.VipBannerData;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;

public class Vip6BannerViewHolder extends BaseHolder {


    public Vip6BannerViewHolder(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        // Layout resource id handed to BaseHolder for this row.
        return 2131558859;
    }

    @BindView(R.id.img_rec)
    ImageView img_rec;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override public void bindData(Object item) {
        VipBannerData data = (VipBannerData) item;
    }
}
