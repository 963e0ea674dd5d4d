package com.pelrivik.android.base;

/**
 * The host side of BaseFragment2: the activity keeps the fragments that attached to it, so back
 * presses and resumes can be routed to the current one.
 */
public interface BackHandler {
    void addFragment(BaseFragment2 fragment);

    void clear();

    /** A fragment that resumed becomes the current one. */
    default void registerOnResume(BaseFragment2 fragment) {
        addFragment(fragment);
    }
}
