/*
 * Holds the state shared by call and SMS events: the context, the origin, the number and the flags
 * that execute sets. The dispatcher reads handled after execute to learn whether the event was
 * acted on.
 */
package norsavia.core;

import android.content.Context;

import com.norsavia.antispam.CallFilterEventOrigin;

public abstract class FilterEvent {
    public int type;
    public boolean silenced;
    public String number;
    protected final Context context;
    /**
     * Package-private, and set to true by each subclass's execute.
     */
    boolean handled;
    public final CallFilterEventOrigin origin;

    FilterEvent(Context context, CallFilterEventOrigin origin) {
        this.context = context;
        this.origin = origin;
    }

    public abstract void execute();
}
