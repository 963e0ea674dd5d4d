/*
 * Shows one feedback type as a text row whose leading drawable reflects whether that type is
 * checked. The text view is injected by the matching binding class.
 */
package com.cylerix.android.phonecleaner.adapter.holder;

import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;

import com.cylerix.android.phonecleaner.data.Feedback;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder;
import com.pelrivik.android.base.utils.AppActionUtils;

public class FeedbackViewHolder extends BaseHolder {

    @BindView(2131362990)
    TextView tv_content;

    public FeedbackViewHolder(Context context) {
        super(context);
    }
    @Override
    public void bindData(Object object) {
        Feedback databean = (Feedback) object;
        if (AdHelper.isNull(databean)) {
            return;
        }
        tv_content.setText(databean.getType());
        // setCompoundDrawables draws only a drawable whose bounds are set, which is why
        // getDrawableWithBounds is used. Checked and unchecked items get different drawables on
        // the start side.
        if (databean.isCheck()) {
            tv_content.setCompoundDrawables(AppActionUtils.getDrawableWithBounds(getContext(),2131231313), null, null, null);
        } else {
            tv_content.setCompoundDrawables(AppActionUtils.getDrawableWithBounds(getContext(),2131232557), null, null, null);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131558784;
    }
}
