package com.pelrivik.android.base;

import android.content.Context;

import java.lang.ref.SoftReference;

/**
 * Presenter holding its view softly, so a presenter that outlives its screen does not keep it.
 * viewRef, mView and viewReference are the same reference under the names the presenters use;
 * context and appContext are the application context.
 */
public class BasePresenter<V> {
    public SoftReference<V> viewRef;
    protected SoftReference<V> mView;
    protected SoftReference<V> viewReference;
    protected Context context;
    protected Context appContext;

    public BasePresenter(V view) {
        viewRef = new SoftReference<>(view);
        mView = viewRef;
        viewReference = viewRef;
        context = AppContext.getInstance().getContext();
        appContext = context;
    }
}
