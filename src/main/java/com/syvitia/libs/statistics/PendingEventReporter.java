/*
 * Sends one EventBatch for EventController and reports the result back to it. Success and every
 * failure both end in onUploadComplete, and this reporter never retries on its own. The batch is
 * cleared after a failure, so a reused instance would build no payload.
 */
package com.syvitia.libs.statistics;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.syvitia.libs.statistics.event.EventBatch;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class PendingEventReporter extends BaseEventReporter {
    private EventBatch pendingEvent;

    public PendingEventReporter() {
        super();
    }

    public void setPendingEvent(EventBatch pendingEvent) {
        this.pendingEvent = pendingEvent;
    }

    @Override
    protected void onSendSuccess(Context context) {
        EventController.getInstance().onUploadComplete(context, pendingEvent, true);
    }

    @Override
    protected boolean shouldRetry() {
        return false;
    }

    @Override
    protected boolean canSend(Context context) {
        return true;
    }

    @Override
    protected com.google.gson.JsonArray buildPayload(Context context) {
        // A null batch yields a null payload, which the base class treats as DataNull.
        return pendingEvent != null ? pendingEvent.toJsonArray() : null;
    }

    @Override
    public void saveEvent(Context context, String errCode) {
        // Reached only by a direct call, because handleFailure below replaces the base version
        // that calls saveEvent.
        EventController.getInstance().onUploadComplete(context, pendingEvent, false);
        pendingEvent = null;
    }

    @Override
    protected void handleFailure(Context context, String errCode, boolean networkError) {
        // Replaces the base failure path entirely, with no saveEvent and no retry; the controller
        // decides whether to upload again.
        EventController.getInstance().onUploadComplete(context, pendingEvent, false);
        pendingEvent = null;
    }
}
