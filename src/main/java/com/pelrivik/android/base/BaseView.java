package com.pelrivik.android.base;

import com.trello.rxlifecycle3.LifecycleTransformer;

/**
 * View side of a presenter: the screen (a BaseActivity2 or BaseFragment2) that binds the
 * presenter's Rx streams to its own lifecycle.
 */
public interface BaseView<T> {
    <X> LifecycleTransformer<X> bindToLifecycle();

    default <X> LifecycleTransformer<X> bindLifecycle() {
        return bindToLifecycle();
    }

    default <X> LifecycleTransformer<X> getLifecycleTransformer() {
        return bindToLifecycle();
    }

    default <X> LifecycleTransformer<X> lifecycleProvider() {
        return bindToLifecycle();
    }
}
