package com.syvitia.libs.statistics;

import android.content.Context;

import androidx.annotation.RestrictTo;

/**
 * Reporter base whose hooks are final and inert: canSend is false, so trySend never posts, and
 * saving, retry scheduling, retry delays and success handling all do nothing. Subclasses supply
 * only buildPayload. Instances are what EventController.submitEvents accepts as coreReporter.
 */
public abstract class DisabledEventReporter extends BaseEventReporter {
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void handleFailure(Context context, String errCode, boolean networkError) {
        super.handleFailure(context, errCode, networkError);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final String getBaseUrl(Context context) {
        return IggAgent.getUrl(context);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final boolean isDeviceIdEmpty(Context context) {
        return super.isDeviceIdEmpty(context);
    }

    /**
     * -1 is the value that ends retries in the base delay schedule.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final int getRetryDelay(int index) {
        return -1;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void saveEvent(Context context, String errorCode) {

    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void scheduleRetry(Context context, boolean networkError) {

    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final boolean shouldRetry() {
        return false;
    }

    /**
     * Makes trySend return false without ever reaching sendEvents.
     */
    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final boolean canSend(Context context) {
        return false;
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    protected final void onSendSuccess(Context context) {

    }
}
