/*
 * Batches analytics events on a single scheduler thread. trackEvent and submitEvents turn calls
 * into JSON and enqueue it in an EventQueue; an upload starts on init, when the queue reports
 * enough items, on demand or after a delay. uploadEvents builds one batch at a time, guarded by
 * the uploading flag, and sends it with a PendingEventReporter. The outcome comes back through
 * onUploadComplete, which deletes sent events, releases the flag and schedules the next upload or
 * up to three retries. Work on the queue, flushFuture and retryCount runs in tasks on that one
 * thread, so these tasks run one after another.
 */
package com.syvitia.libs.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RestrictTo;

import lib.common.net.core.log.LibLogger;
import lib.common.net.core.state.NetworkChecker;
import lib.common.util.AppContextHelper;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.syvitia.libs.statistics.event.EventBatch;
import com.syvitia.libs.statistics.event.storage.EventQueue;
import com.syvitia.libs.statistics.events.RegisterEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class EventController {
    private static final EventController instance = new EventController();
    /**
     * Static guard, checked and set on the caller's thread, so that init starts the queue and the
     * first upload only once.
     */
    private static boolean initialized = false;

    /**
     * A single thread, so submitted tasks and delayed uploads run one at a time in submission
     * order.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final EventQueue eventQueue = new EventQueue();
    private Future<?> flushFuture;
    private int retryCount = 0;
    /**
     * Set by uploadEvents when a send starts and cleared by onUploadComplete or by an early exit,
     * so at most one batch is in flight.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    private EventController() {
    }

    public static EventController getInstance() {
        return instance;
    }

    private void storeEvents(Context context, com.google.gson.JsonElement json, int triggerSize, DisabledEventReporter coreReporter) {
        try {
            if (json instanceof com.google.gson.JsonArray) {
                com.google.gson.JsonArray array = (com.google.gson.JsonArray) json;
                int size = 0;
                for (com.google.gson.JsonElement item : array) {
                    if (eventQueue.enqueue(item)) {
                        size++;
                    }
                }
                size = array.size();
            } else {
                eventQueue.enqueue(json);
            }
        } catch (Throwable t) {
            // ignore
        }
        // Drops any cached batch after new events are stored, so the next buildBatch includes
        // them.
        eventQueue.clearCachedBatch();

        // New data resets the failure retry budget used by onUploadComplete.
        retryCount = 0;

        Context appContext = AppContextHelper.getAppContext(context);
        // A minSize of -2, like every negative value, turns off the minimum-size check in
        // uploadEvents, so any non-empty batch is sent.
        if (eventQueue.shouldFlush(triggerSize)) {
            uploadEvents(appContext, -2);
        }
    }

    public void init(Context context) {
        if (initialized) {
            Log.e("EventController", "EventController has init: ");
            return;
        }
        initialized = true;
        // The queue starts on the scheduler before the startup upload and before any task
        // submitted later.
        scheduler.submit(() -> {
            eventQueue.start(context);
            uploadEvents(context, -10);
        });
    }

    public void trackEvent(Context context, String behaviorId, com.google.gson.JsonObject params, boolean coreEvent, int triggerSize) {
        scheduler.submit(() -> {
            String type = coreEvent ? "coreBehavior" : "clientBehavior";
            // A listener returning true consumes the event, so nothing is stored.
            if (IggAgent.getInstance().notifyListener(type, behaviorId, params)) {
                return;
            }

            com.google.gson.JsonObject json = null;
            try {
                json = new com.google.gson.JsonObject();

                json.addProperty("event", type);
                json.addProperty("behavior_id", behaviorId);
                // The entries of params are copied after these fixed fields, so a params key such
                // as "event" or "timestamp" overwrites the fixed value.
                json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
                String nonceId = AdUtil.randomNonce(16);
                json.addProperty("nonce_id", nonceId);
                if (params != null) {
                    for (String key : params.keySet()) {
                        if (!TextUtils.isEmpty(key)) {
                            com.google.gson.JsonElement elem = params.get(key);
                            if (elem != null) {
                                json.add(key, elem);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                // An error while building drops the event after printing the stack trace.
                json = null;
            }

            if (json != null) {
                storeEvents(context, json, triggerSize, null);
            }
        });
    }

    public void submitEvents(Context context, com.google.gson.JsonElement json, int triggerSize, DisabledEventReporter coreReporter) {
        if (json != null) {
            scheduler.submit(() -> storeEvents(context, json, triggerSize, coreReporter));
        }
    }

    public void scheduleUpload(Context context, int delayTime) {
        // Unlike the other callers, this path uses a positive minimum, so a batch of fewer than
        // three events is not sent when the timer fires.
        final int minSize = 3;
        scheduler.submit(() -> scheduleUploadDelayed(context, delayTime, minSize));
    }

    private boolean uploadEvents(Context context, int minSize) {
        // Nothing leaves the queue while the register event still counts as a new install; events
        // keep accumulating in the meantime.
        if (RegisterEvent.isNewInstall(context)) {
            // do not upload before register event
            if (LibLogger.enabled) {
                Log.e("ReportTag", "uploadEventsWithNet: register not report!");
            }
            return false;
        }

        if (!NetworkChecker.isNetworkAvailable(context)) {
            return false;
        }

        boolean isUploading = false;
        try {
            // compareAndSet claims the single upload slot; a caller that loses returns false
            // without touching the queue.
            isUploading = uploading.compareAndSet(false, true);
            if (!isUploading) {
                return false;
            }

            EventBatch batch = eventQueue.buildBatch();
            // Every early exit after the slot is claimed must release it, or all later uploads
            // would be blocked.
            if (batch == null || (minSize > -1 && batch.size() < minSize)) {
                uploading.set(false);
                return false;
            }
            if (EventBatch.isEmpty(batch)) {
                uploading.set(false);
                return false;
            }

            PendingEventReporter reporter = new PendingEventReporter();
            // The batch's own version becomes bizType, so BaseEventReporter does not substitute
            // the current app version code.
            reporter.bizType = batch.getVersion();
            reporter.setPendingEvent(batch);
            // The flag stays set here; onUploadComplete releases it once the reporter reports the
            // outcome.
            reporter.trySend(context);
            // returns true when start sending even failed
            return true;
        } catch (Throwable t) {
            // If an exception occurs, the slot is released, but the method still returns true.
            isUploading = false;
            uploading.set(isUploading);
        }
        return true;
    }

    public void enqueue(com.google.gson.JsonElement json) {
        if (json != null) {
            scheduler.submit(() -> eventQueue.enqueue(json));
        }
    }

    /**
     * Called by PendingEventReporter for either outcome. With no batch or no app context it only
     * releases the flag; otherwise the rest runs on the scheduler thread.
     */
    public void onUploadComplete(Context context, EventBatch pendingEvent, boolean success) {
        if (!EventBatch.isEmpty(pendingEvent)) {
            Context appContext = AppContextHelper.getAppContext(context);
            if (appContext != null) {
                try {
                    scheduler.submit(() -> {
                        try {
                            if (success) {
                                try {
                                    eventQueue.clearCachedBatch();
                                    // Only the sent events are deleted; after a failure they stay
                                    // queued for a later batch.
                                    eventQueue.deleteEvents(pendingEvent.getEvents());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } finally {
                            // Released in finally, so a deletion error can't leave uploads
                            // blocked.
                            uploading.set(false);
                        }

                        // A minSize of -5 lets follow-up uploads send any non-empty batch; retries
                        // stop after three consecutive failures until storeEvents or flush reset
                        // retryCount.
                        if (success) {
                            if (eventQueue.hasPending()) {
                                // next upload
                                scheduleUploadDelayed(appContext, 500, -5);
                            }
                        } else if (retryCount < 3) {
                            retryCount++;
                            // retry
                            scheduleUploadDelayed(appContext, 500, -5);
                        }
                    });
                    return;
                } catch (Throwable t) {
                    // If the scheduler rejects the task, the flag is released here instead.
                    uploading.set(false);
                    return;
                }
            }
        }
        uploading.set(false);
    }

    private void scheduleUploadDelayed(Context context, int delayTime, int minSize) {
        // With a non-negative minSize, a pending timer is kept and the call returns; with a
        // negative one the pending timer is cancelled and replaced. For example,
        // scheduleUpload(ctx, 10000) returns at once while a timer is pending, but a follow-up
        // after success replaces that timer with a 500 ms one.
        boolean immediatStart = flushFuture != null && !flushFuture.isDone() && minSize > -1;
        if (immediatStart) {
            return;
        }

        Runnable runable = () -> {
            uploadEvents(context, minSize);
            // Cleared after the run so that flush and scheduleUploadDelayed see no pending timer.
            flushFuture = null;
        };
        long time = delayTime;
        Future<?> lastFuture = flushFuture;
        if (lastFuture != null && !lastFuture.isDone()) {
            // cancel(false) does not interrupt an upload that is already running; it only stops
            // one that hasn't begun.
            lastFuture.cancel(false);
        }
        flushFuture = scheduler.schedule(runable, time, TimeUnit.MILLISECONDS);
    }

    public void flush(Context context) {
        scheduler.execute(() -> {
            retryCount = 0;
            // Skips when a timer is pending or a batch is in flight, because those paths go on to
            // upload anyway.
            if (flushFuture != null || uploading.get()) {
                return;
            }
            uploadEvents(context, -3);
        });
    }
}
