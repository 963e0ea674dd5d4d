package com.pelrivik.android.base;

/**
 * Marker of the screens that receive a result of type T from the base layer.
 */
public interface BaseInterface<T> {
}
