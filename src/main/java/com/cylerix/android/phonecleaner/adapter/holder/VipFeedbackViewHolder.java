/*
 * Shows one feedback option as a text row with a leading icon that marks whether it is checked.
 * bindData returns early when AdHelper.isNull reports the item as null, leaving the row's previous
 * content in place.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.data.Feedback;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.AppActionUtils;

public class VipFeedbackViewHolder extends BaseHolder{

    public VipFeedbackViewHolder(Context context) {
        super(context);
    }

    @BindView(R.id.tv_content)
    TextView tv_content;

    @Override
    protected int getLayoutId() {
        return 2131558861;
    }

    @Override
    public void bindData(Object item) {
        Feedback presenter = (Feedback)item;
        if(AdHelper.isNull(presenter))return;
        tv_content.setText(presenter.getType());
        // isCheck chooses between two fixed drawables for the left slot; setCompoundDrawables
        // draws them with their existing bounds rather than sizing them itself.
        tv_content.setCompoundDrawables(AppActionUtils.getDrawableWithBounds(
          getContext(), presenter.isCheck() ? 2131231313 : 2131232557),
           null, null, null);
    }
}
