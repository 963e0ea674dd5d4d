package com.cylerix.android.phonecleaner.data;

/**
 * RxBus event: The home page must refresh its state.
 */
public class HomeRefreshEvent {
}
