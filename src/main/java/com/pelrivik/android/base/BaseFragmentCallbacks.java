package com.pelrivik.android.base;

import android.os.Bundle;
import android.view.View;

/**
 * The hooks that BaseFragment2 runs once its view exists, in this order: initView, initListener,
 * initData, loadData. A fragment overrides those it needs.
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

    default void initData() {
    }

    default void loadData() {
    }
}
