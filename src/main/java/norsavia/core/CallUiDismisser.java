package norsavia.core;

import android.content.Context;
import android.content.Intent;

/**
 * Closes the system dialogs that a ringing call brings up.
 */
final class CallUiDismisser {
    private CallUiDismisser() {
    }

    @SuppressWarnings("deprecation")
    static void dismissCallUi(Context context) {
        try {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (SecurityException ignored) {
        }
    }
}
