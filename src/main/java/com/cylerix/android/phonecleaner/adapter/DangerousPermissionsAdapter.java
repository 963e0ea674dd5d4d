/*
 * Lists DangerousPermissionsApp items and mixes ad rows with regular rows. getItemViewType picks
 * the row kind from each item's isAd flag, onCreateItemView builds the holder for that type, and
 * onBindItemView passes the item to whichever holder was built.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.DangerousPermissionsADViewHolder;
import com.cylerix.android.phonecleaner.adapter.holder.DangerousPermissionsViewHolder;
import com.cylerix.android.phonecleaner.data.DangerousPermissionsApp;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

public class DangerousPermissionsAdapter extends BaseRecyclerAdapter {


    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((DangerousPermissionsApp)o);
    }


    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        // Only type 100 gets the ad holder; type 2 and any other value fall through to the regular
        // permissions row.
        if(viewType == 100) {
            DangerousPermissionsADViewHolder viewHolder = new DangerousPermissionsADViewHolder(parent.getContext());
            return viewHolder;
        }else {
            DangerousPermissionsViewHolder viewHolder = new DangerousPermissionsViewHolder(parent.getContext());
            return viewHolder;
        }
    }

    // view type 100 marks an ad row
    @Override
    public int getItemViewType(int position) {
        // Reads dataList directly with no bounds or null check, so position must be valid and the
        // item non-null.
        DangerousPermissionsApp app = (DangerousPermissionsApp)dataList.get(position);
        if(app.isAd()) {
            return 100;
        }
        return 2;
    }

}
