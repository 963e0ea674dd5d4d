package com.pelrivik.android.base;

/** The same view contract as BaseView, under the name older screens use. */
public interface MvpView<T> extends BaseView<T> {
}
