/*
 * One queued event: JSON text, store row id and version.
 */
package com.syvitia.libs.statistics.event.storage;

public class EventRecord {
    public String event;
    public String id;
    public int version;
}
