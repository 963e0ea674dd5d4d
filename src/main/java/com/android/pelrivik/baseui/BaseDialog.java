package com.android.pelrivik.baseui;

import android.view.View;

/**
 * The base dialog of the UI layer: the same dialog fragment and hooks as
 * com.pelrivik.android.base.BaseDialog, under the package that the UI dialogs import.
 */
public abstract class BaseDialog extends com.pelrivik.android.base.BaseDialog {
    private View rootView;

    /** The view that holds the dialog's whole content (its outer container). */
    protected void setRootView(View rootView) {
        this.rootView = rootView;
    }

    protected View getRootView() {
        return rootView;
    }
}
