/*
 * Child row of the expandable APK list that only holds the layout_ad container, bound by
 * ButterKnife in the constructor so that callers can place content in it.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylerix.android.phonecleaner.R;
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder;

public class ApkChildAdItemViewHolder extends ChildViewHolder {
    @BindView(R.id.layout_ad)
    ViewGroup layoutAd;

    public ApkChildAdItemViewHolder(View view) {
        super(view);
        // Binding must happen after super(view) so that layoutAd is set before the holder is used.
        ButterKnife.bind(this, view);
    }
}
