/*
 * Process-wide event bus on one serialized PublishProcessor. post delivers an event to current
 * subscribers, and observeEvent filters by class. postSticky also keeps the latest event for each
 * exact class, so observeSticky replays it once to a new subscriber alongside later live events.
 * Events posted while nobody subscribes are lost unless they were sticky.
 */
package com.pelrivik.android.base;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.internal.operators.flowable.FlowableMergeWithSingle;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RxBus {

    private final FlowableProcessor<Object> busProcessor;
    /**
     * Keyed by the event's runtime class, so a sticky event is found only by its exact class.
     */
    private final Map<Class<?>, Object> stickyEvents = new ConcurrentHashMap();

    private RxBus() {
        // toSerialized lets onNext be called from several threads safely.
        this.busProcessor = PublishProcessor.create().toSerialized();
    }

    public static RxBus getInstance() {
        return RxBus.SingletonHolder.INSTANCE;
    }

    public <T> Flowable<T> observeEvent(Class<T> eventType) {
        return this.busProcessor.ofType(eventType);
    }

    public <T> Flowable<T> observeSticky(final Class<T> eventType) {
        synchronized (this.stickyEvents) {
            Flowable observable = this.busProcessor.ofType(eventType);
            final Object event = this.stickyEvents.get(eventType);
            if (event != null) {
                SingleSource single = new SingleSource<T>() {
                    @Override
                    public void subscribe(SingleObserver<? super T> observer) {
                        observer.onSuccess(eventType.cast(event));
                    }
                };
                ObjectHelper.requireNonNull(single, "other is null");
                return new FlowableMergeWithSingle(observable, single);
            } else {
                return observable;
            }
        }
    }

    public void post(Object event) {
        synchronized (RxBus.class) {
            if (this.busProcessor.hasSubscribers()) {
                this.busProcessor.onNext(event);
            }
        }
    }

    public void postSticky(Object event) {
        synchronized (this.stickyEvents) {
            this.stickyEvents.put(event.getClass(), event);
        }
        this.post(event);
    }

    public <T> T removeStickyEvent(Class<T> eventType) {
        synchronized (this.stickyEvents) {
            return eventType.cast(this.stickyEvents.remove(eventType));
        }
    }

    public static class SingletonHolder {
        static final RxBus INSTANCE = new RxBus();
    }
}
