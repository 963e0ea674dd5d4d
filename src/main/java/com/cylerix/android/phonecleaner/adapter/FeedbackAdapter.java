/*
 * Shows Feedback choices as checkable rows and keeps the selection in the items themselves.
 * toggleItem and setAllChecked change each Feedback's check flag and redraw the list.
 * getSelectedNames then collects the type of every checked item.
 */
package com.cylerix.android.phonecleaner.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.cylerix.android.phonecleaner.adapter.holder.FeedbackViewHolder;
import com.cylerix.android.phonecleaner.data.Feedback;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FeedbackAdapter extends BaseRecyclerAdapter {

    @Override
    protected View onCreateItemView(ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(parent.getContext());
    }

    @Override
    protected void onBindItemView(View view, Object o, int position) {
        ((BaseHolder)view).bind((Feedback)o);
    }

    /**
     * Flips one item's check flag; a null entry at position is skipped, but the whole list is
     * still redrawn.
     */
    public void toggleItem(int position) {
        if(AdHelper.isEmpty((Collection) dataList)) {
            return;
        }

        Feedback feedbackType = (Feedback) dataList.get(position);
        if(feedbackType != null) {
            feedbackType.setCheck(!feedbackType.isCheck());
        }
        // notifyDataSetChanged rebinds every row so the holders show the new flag.
        notifyDataSetChanged();
    }

    public void setAllChecked(boolean isChecked) {
        if(AdHelper.isEmpty((Collection) dataList)) {
            return;
        }

        for(Feedback fb : (List<Feedback>) dataList) {
            fb.setCheck(isChecked);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getSelectedNames() {
        if(AdHelper.isEmpty((Collection) dataList)) {
            // Returns null, not an empty list, when there is no data; when data exists but nothing
            // is checked the result is an empty list. For example, with three items of which only
            // the second is checked, the list holds just that item's type.
            return null;
        }

        ArrayList<String> nameList = new ArrayList<>();
        for(Feedback fb : (List<Feedback>) dataList) {
            if(!fb.isCheck()) {
                continue;
            }

            nameList.add(fb.getType());
        }
        return nameList;
    }

}
