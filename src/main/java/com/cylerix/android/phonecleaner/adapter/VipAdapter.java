/*
 * Renders Vip entries with one VipView3Holder per row. onCreateItemView creates each holder and
 * onBindItemView fills it through bind.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.VipView3Holder;
import com.cylerix.android.phonecleaner.data.net.model.Vip;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class VipAdapter extends BaseRecyclerAdapter {


    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        VipView3Holder vipView2Holder = new VipView3Holder(parent.getContext());
        return vipView2Holder;
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        VipView3Holder vipView2Holder = (VipView3Holder) view;
        // The cast requires every data item to be a Vip.
        vipView2Holder.bind((Vip) o);
    }

}
