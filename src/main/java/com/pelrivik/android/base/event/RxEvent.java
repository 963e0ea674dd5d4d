package com.pelrivik.android.base.event;

/**
 * An event posted on the RxBus, told apart by its type (such as "type_scan_results_available").
 */
public class RxEvent {
    public String type;

    public RxEvent(String type) {
        this.type = type;
    }
}
