/*
 * Connects ApkManageFragment's annotated view fields and its delete-button click to the inflated
 * layout, in the form that ButterKnife generates. The constructor looks up each required view in
 * the given root, assigns it to the fragment, and wires the delete button to onDeleteClick through
 * a debouncing listener. unbind reverses this by nulling the fragment's view fields and removing
 * the click listener.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.pelrivik.baseui.widget.EmptyView;
import com.cylerix.android.phonecleaner.R;

public class ApkManageFragment_ViewBinding implements Unbinder {
    private ApkManageFragment target;

    private View deleteButtonView;

    @UiThread
    public ApkManageFragment_ViewBinding(ApkManageFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mBtnDelete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'mBtnDelete'", Button.class);
        target.mGroupContent = Utils.findRequiredViewAsType(source, R.id.group_main, "field 'mGroupContent'", Group.class);
        target.mLayoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'mLayoutLoading'");
        target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'mEmptyView'", EmptyView.class);
        // The same button is looked up again as a plain View and kept here, so unbind can still
        // remove its listener after the fragment's field has been nulled.
        View childView = Utils.findRequiredView(source, R.id.btn_delete, "method 'onDeleteClick'");
        deleteButtonView = childView;
        deleteButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onDeleteClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApkManageFragment target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mBtnDelete = null;
        target.mGroupContent = null;
        target.mLayoutLoading = null;
        target.mEmptyView = null;

        deleteButtonView.setOnClickListener(null);
        deleteButtonView = null;
    }
}
