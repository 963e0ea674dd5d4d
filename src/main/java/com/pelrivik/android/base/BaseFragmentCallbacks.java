package com.pelrivik.android.base;

import android.os.Bundle;
import android.view.View;

/**
 * The hooks that BaseFragment2 runs once its view exists, in this order: onViewInflated,
 * initView, initListener, bindClickListeners, bindEvents, initData, loadData. A fragment overrides
 * those it needs.
 */
public interface BaseFragmentCallbacks {
    default int getLayoutId() {
        return 0;
    }

    default void initView(View view, Bundle savedInstanceState) {
        initView();
    }

    default void initView() {
    }

    default void initListener() {
    }

    /** The content layout was inflated into the fragment's frame. */
    default void onViewInflated(View view, Bundle savedInstanceState) {
    }

    default void bindClickListeners() {
    }

    default void bindEvents() {
    }

    /** Asks for the page's data; a page that loads only once visible defers it. */
    default void lazyLoad() {
    }

    default void initData() {
    }

    default void loadData() {
    }
}
