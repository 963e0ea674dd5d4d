/*
 * Wires the two style ImageViews of a ChargeStyleActivity to its fields and routes their clicks to
 * onClickView; unbind undoes both and may run once per binding.
 */
package com.cylerix.android.phonecleaner.ui.charge;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerix.android.phonecleaner.R;

public class ChargeStyleActivity_ViewBinding implements Unbinder {
    private ChargeStyleActivity target;

    private View style1View;
    private View style2View;

    @UiThread
    public ChargeStyleActivity_ViewBinding(ChargeStyleActivity target, View source) {
        this.target = target;

        View view;
        // Lookup fails with the given description if the layout lacks the view.
        view = Utils.findRequiredView(source, R.id.style1, "field 'style1' and method 'onClickView'");
        target.style1 = Utils.castView(view, R.id.style1, "field 'style1'", ImageView.class);
        style1View = view;
        // The debouncing listener drops rapid repeat clicks before calling onClickView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.style2, "field 'style2' and method 'onClickView'");
        target.style2 = Utils.castView(view, R.id.style2, "field 'style2'", ImageView.class);
        style2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeStyleActivity target = this.target;
        // A second unbind throws because the target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.style1 = null;
        target.style2 = null;

        // Listeners are removed so the views stop holding this binding and the activity.
        style1View.setOnClickListener(null);
        style1View = null;
        style2View.setOnClickListener(null);
        style2View = null;
    }
}
