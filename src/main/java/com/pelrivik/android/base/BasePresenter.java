package com.pelrivik.android.base;

import java.lang.ref.SoftReference;

/**
 * Presenter holding its view softly, so a presenter that outlives its screen does not keep it.
 * viewRef and mView are the same reference under the two names the presenters use.
 */
public class BasePresenter<V> {
    protected SoftReference<V> viewRef;
    protected SoftReference<V> mView;

    public BasePresenter(V view) {
        viewRef = new SoftReference<>(view);
        mView = viewRef;
    }
}
