/*
 * Adds to ThrottledEvent a required method that returns the whole event as one JsonObject.
 */
package com.android.pelrivik.statistics.event;

import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.events.ThrottledEvent;

public abstract class JsonEvent extends ThrottledEvent {
    public abstract JsonObject buildEvent();
}
