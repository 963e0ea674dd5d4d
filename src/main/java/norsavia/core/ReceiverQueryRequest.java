package norsavia.core;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The receivers that the intent reaches.
 */
final class ReceiverQueryRequest implements PackageManagerCall.Request {
    private final Intent intent;

    ReceiverQueryRequest(Intent intent) {
        this.intent = intent;
    }

    @Override
    public Object run(PackageManager pm) {
        return pm.queryBroadcastReceivers(intent, 0);
    }
}
