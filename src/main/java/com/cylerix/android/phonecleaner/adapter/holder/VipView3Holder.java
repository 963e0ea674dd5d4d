/*
 * Shows a VIP feature tile: a TextView with an icon above its text, both given as resource ids by
 * a Vip item. Unlike the annotated holders, it looks up tv_content on every bind, and the whole
 * update sits in a catch of Throwable so a bad id is logged instead of ending the bind with an
 * error.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.net.model.Vip;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.AppActionUtils;

public class VipView3Holder extends BaseHolder<Vip> {


    public VipView3Holder(Context context) {
        super(context);
    }

    TextView contentView;

    @Override protected int getLayoutId() {
        return 2131558858;
    }

    @Override public void bind(Vip vipPresenter) {
        if(AdHelper.isNull(vipPresenter))return;
        try {
            contentView = (TextView) findViewById(R.id.tv_content);
            // The relative variant with the drawable in the top slot puts the icon above the text,
            // sized to its intrinsic bounds.
            contentView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
              AppActionUtils.getDrawableWithBounds(getContext(), vipPresenter.getResId()), null, null);
            contentView.setText(vipPresenter.getNameId());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
