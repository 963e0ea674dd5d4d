/*
 * Click listener for the error view's retry button that ignores rapid repeat clicks and otherwise
 * calls the fragment's onRetryClick.
 */
package com.pelrivik.android.base;

import android.view.View;

import com.pelrivik.android.base.utils.AppActionUtils;

class RetryClickListener implements View.OnClickListener {

    final BaseFragment2 fragment;

    RetryClickListener(BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (AppActionUtils.isFastClick()) {
            return;
        }
        fragment.onRetryClick();
    }
}
