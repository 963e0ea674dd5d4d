package norsavia.core;

import android.content.Context;

/**
 * Opens sessions with remote objects.
 */
public interface SessionFactory {
    Session create(Context context, SessionConfig config);
}
