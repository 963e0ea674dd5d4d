/*
 * Reporter base whose subclasses each supply a fixed event name.
 */
package com.android.pelrivik.statistics.event;

import com.syvitia.libs.statistics.DisabledEventReporter;

public abstract class NamedEvent extends DisabledEventReporter {
    public abstract String eventName();
}
