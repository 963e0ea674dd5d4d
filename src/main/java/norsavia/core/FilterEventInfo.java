/*
 * Mutable holder of an event's number, body and private flag; the public fields are set directly
 * and read back through the CallFilterTarget getters.
 */
package norsavia.core;

import com.norsavia.antispam.CallFilterTarget;

/**
 * Holds the number and body of an incoming event.
 */
public final class FilterEventInfo implements CallFilterTarget {
    public String number;
    public String body;
    public boolean privateFlag;

    @Override
    public final String getBody() {
        return this.body;
    }

    @Override
    public final String getNumber() {
        return this.number;
    }

    @Override
    public final boolean isPrivate() {
        return this.privateFlag;
    }
}
