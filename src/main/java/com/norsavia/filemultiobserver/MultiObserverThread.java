package com.norsavia.filemultiobserver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import norsavia.core.DelayedEventScheduler;
import norsavia.core.DelayedEventTask;
import norsavia.core.FileObserverRegistry;
import norsavia.core.MediaObserverRegistry;
import norsavia.core.ObservedEvent;
import norsavia.core.ObserverFilter;
import norsavia.core.PathObserver;
import norsavia.core.RecentEventCache;
import norsavia.core.SafDocumentUtils;

/**
 * Thread running the native file observation loop. Events from the native file observer,
 * the SAF observer and the media provider observer are dispatched to the registered {@link PathObserver}s.
 */
@NotObfuscated
public class MultiObserverThread extends Thread implements EventObserver {
    /**
     * Each group maps a watch descriptor to its observers. Weak references let registered
     * observers be collected; dead entries are pruned during dispatch. Each group is locked on
     * itself whenever it is read or changed.
     */
    private final SparseArray<ArrayList<WeakReference<PathObserver>>> fileObservers = new SparseArray<>();
    private final SparseArray<ArrayList<WeakReference<PathObserver>>> safObservers = new SparseArray<>();
    private final SparseArray<ArrayList<WeakReference<PathObserver>>> mediaProviderObservers = new SparseArray<>();

    /**
     * Created once per instance and passed to every native call, including the blocking observe
     * loop in run().
     */
    private final int nativeHandle = init();

    /**
     * Delays close-write events before they are dispatched.
     */
    private final DelayedEventScheduler scheduler = new DelayedEventScheduler(this);
    /**
     * Recently dispatched events, used to drop duplicates.
     */
    private final RecentEventCache recentEvents = new RecentEventCache();

    static {
        // Runs once when the class loads, before any instance calls init().
        register();
    }

    public MultiObserverThread() {
        super("FileObserver");
    }

    private volatile FileObserverRegistry safObserver;
    private volatile MediaObserverRegistry mediaProviderObserver;

    /**
     * @param context the context to create the observer if needed
     * @return <code>null</code> if below {@link Build.VERSION_CODES#Q};
     * otherwise, a not-<code>null</code> instance for media provider observation
     */
    @SuppressLint("NewApi")
    private MediaObserverRegistry getMediaObserver(@NonNull Context context) {
        // Lazy creation with double checking. The volatile field lets the unlocked read see a
        // fully built instance. The second read under the lock stops two threads from both
        // creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaObserverRegistry local = mediaProviderObserver;

            if (local == null) {
                synchronized (this) {
                    local = mediaProviderObserver;

                    if (local == null) {
                        local = mediaProviderObserver = new MediaObserverRegistry(context, this);
                    }
                }
            }

            return local;
        } else {
            return null;
        }
    }

    /**
     * @param context the context to create the observer if needed
     * @return <code>null</code> if below {@link Build.VERSION_CODES#Q};
     * otherwise, a not-<code>null</code> instance for SAF observation
     */
    @SuppressLint("NewApi")
    private FileObserverRegistry getSafObserver(@NonNull Context context) {
        // Same lazy creation as the media observer. This one is also created by executeTask.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            FileObserverRegistry local = safObserver;

            if (local == null) {
                synchronized (this) {
                    local = safObserver;

                    if (local == null) {
                        local = safObserver = new FileObserverRegistry(context, this);
                    }
                }
            }

            return local;
        } else {
            return null;
        }
    }

    /**
     * These names are compared with observer.path as plain strings, so only an exact directory
     * name selects the media provider path.
     */
    private static final String[] mediaDirectories = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
            Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_DCIM};

    private native int init();

    /**
     * Events from the native file observer.
     */
    @NotObfuscated
    public void onEvent(int watchDescriptor, int event, String path) {
        onEvent(EventSource.FileObserver, watchDescriptor, event, path);
    }

    /**
     * Drops duplicates of recent events and dispatches the event to the observers of its watch.
     * Close-write events that may not reflect the final file content are delayed.
     */
    @Override
    public void onEvent(EventSource eventSource, int watchDescriptor, int event, String path) {
        // forget events older than a second
        Date now = new Date();
        // Entries older than 1000 ms are pruned first. A repeat of a non-close-write event is
        // dropped only within one second of the last dispatch.
        Iterator<Map.Entry<ObservedEvent, Date>> iterator = recentEvents.timestamps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ObservedEvent, Date> entry = iterator.next();
            if (now.getTime() - entry.getValue().getTime() > 1000L) {
                iterator.remove();
            }
        }

        // Only native events reach the scheduler. SAF and media events do not.
        if (eventSource == EventSource.FileObserver) {
            scheduler.onFileEvent();
        }

        ObservedEvent item = new ObservedEvent(path, event, watchDescriptor);

        // close-write event
        if (event == 8) {
            File file = new File(path);
            // Only a native event for an existing, non-empty file is dispatched at once. SAF and
            // media close-writes are always delayed, and so is any zero-length file (File.length()
            // is 0 for a missing file too). Close-writes skip the duplicate cache either way.
            if ((eventSource == EventSource.FileObserver && !file.exists())
                    || file.length() == 0
                    || eventSource == EventSource.SafObserver
                    || eventSource == EventSource.MediaProviderObserver) {
                // replace a pending event for the same path and dispatch this one after a second
                ObservedEvent pending = scheduler.pendingEvents.get(path);
                // Only the newest close-write per path fires, one second after the last one.
                // cancel(false) lets a dispatch that is already running finish.
                if (pending != null && !pending.isDone()) {
                    if (!pending.isDone()) {
                        pending.future.cancel(false);
                    }
                    scheduler.pendingEvents.remove(path);
                }
                // Scheduling on a shut-down executor throws RejectedExecutionException, so a fresh
                // single-thread executor replaces it.
                if (scheduler.executor.isShutdown() || scheduler.executor.isTerminated()) {
                    scheduler.executor = Executors.newSingleThreadScheduledExecutor();
                }
                item.future = scheduler.executor.schedule(new DelayedEventTask(scheduler, eventSource, item),
                        1000L, TimeUnit.MILLISECONDS);
                // Keyed by path, the same key looked up above for replacement.
                scheduler.pendingEvents.put(item.path, item);
                return;
            }
            notifyObservers(eventSource, item);
            return;
        }

        // Duplicates are detected by ObservedEvent equality. The timestamp starts the one-second
        // window pruned above.
        if (!recentEvents.timestamps.containsKey(item)) {
            recentEvents.timestamps.put(item, new Date());
            notifyObservers(eventSource, item);
        }
    }

    /**
     * Notifies all enabled observers of the event's watch whose mask matches the event.
     * Observers that were garbage collected are removed.
     */
    private void notifyObservers(EventSource eventSource, ObservedEvent event) {
        // Observers are collected under the group lock but called after it is released. A callback
        // that registers or unregisters therefore does not run while holding it.
        ArrayList<PathObserver> selectedObservers = new ArrayList<>();

        {
            SparseArray<ArrayList<WeakReference<PathObserver>>> group;

            switch (eventSource) {
                case FileObserver:
                    group = fileObservers;
                    break;
                case SafObserver:
                    group = safObservers;
                    break;
                case MediaProviderObserver:
                    group = mediaProviderObservers;
                    break;
                default:
                    throw new IllegalStateException("Unknown source");
            }

            synchronized (group) {
                final ArrayList<WeakReference<PathObserver>> weakObservers = group.get(event.watchDescriptor);
                if (null != weakObservers) {
                    for (final Iterator<WeakReference<PathObserver>> listIterator = weakObservers.listIterator(); listIterator.hasNext(); ) {
                        final WeakReference<PathObserver> weakOb = listIterator.next();
                        final PathObserver localRef = weakOb.get();
                        if (null == localRef) {
                            listIterator.remove();
                        } else {
                            selectedObservers.add(localRef);
                        }
                    }

                    // Dropping empty lists keeps the group free of descriptors with no live
                    // observers.
                    if (weakObservers.isEmpty()) {
                        group.remove(event.watchDescriptor);
                    }
                }
            }
        }

        // Enabled state and mask are checked at dispatch time, so changes after registration take
        // effect without re-registering.
        for (final PathObserver fobOb : selectedObservers) {
            try {
                if (fobOb.enabled) {
                    //check the observer for key
                    if ((fobOb.mask & event.event) != 0) {
                        fobOb.onEvent(event.event, event.path);
                    }
                }
            } catch (Throwable t) {
                //catch any error/exception not to break the `for` loop
            }
        }
    }

    /**
     * Dispatches the event to the observers of the given source.
     */
    public static void dispatchEvent(final MultiObserverThread fileObserver, EventSource eventSource, ObservedEvent event) {
        fileObserver.notifyObservers(eventSource, event);
    }

    /**
     * Restarts the native watch with the combined mask of all enabled observers.
     *
     * @param continuousObservers observers of one native watch
     * @param stopWatch           if <code>true</code>, the watch is not restarted
     */
    private void updateWatching(List<WeakReference<PathObserver>> continuousObservers, boolean stopWatch) {
        // Locks fileObservers, so it is meant for native watch lists only. The path comes from the
        // last enabled observer. With no enabled observer the path stays null and the watch is not
        // restarted.
        if (null == continuousObservers)
            return;

        int newMask = 0;
        String path = null;
        synchronized (fileObservers) {
            for (final WeakReference<PathObserver> weakOb : continuousObservers) {
                final PathObserver localRef = weakOb.get();
                if (localRef != null && localRef.enabled) {
                    newMask |= localRef.mask;
                    path = localRef.path;
                }
            }
        }
        if (path != null && !stopWatch)
            startWatching(nativeHandle, path, newMask);
    }

    private native int startWatching(int nativeHandle, String path, int mask);

    private native void stopWatching(int nativeHandle, int wd);

    private native void observe(int nativeHandle);

    public static native int register();

    @Override
    public void run() {
        observe(nativeHandle);
    }

    /**
     * Registers the observer with the native file observer, the SAF observer or the media provider observer.
     *
     * @param observer the observer to register
     * @param filter   optional filter
     * @return the handle for {@link #unregisterObserver(long, boolean)}: for SAF and media provider watches the
     * watch descriptor in the upper 32 bits and 0xFFFFFFFF or 0xFFFFFFFE in the lower 32 bits;
     * for native watches all upper 32 bits set and the watch descriptor in the lower 32 bits
     */
    @SuppressLint("NewApi")
    public final long registerObserver(@NonNull Context context, @NonNull PathObserver observer, @Nullable ObserverFilter filter) {
        // Handle layout examples for descriptor 5: SAF gives 0x00000005FFFFFFFF, media gives
        // 0x00000005FFFFFFFE, native gives 0xFFFFFFFF00000005. unregisterObserver tells native
        // handles apart by the negative upper half.
        long result;
        final int wd;
        boolean nativeWatch = false;
        boolean applyMediaProviderFLOPTrick = false;

        // Content URIs are routed to the SAF observer only from Q on.
        boolean nonFilesystem = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && SafDocumentUtils.isContentUri(observer.path);
        boolean inMediaSpace = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (String mediaDirectory : mediaDirectories) {
                if (mediaDirectory.equals(observer.path)) {
                    inMediaSpace = true;
                }
            }

            if (Environment.DIRECTORY_DOCUMENTS.equals(observer.path)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                    && Environment.DIRECTORY_AUDIOBOOKS.equals(observer.path))) {
                inMediaSpace = true;
            }
        }

        if (nonFilesystem) {
            wd = getSafObserver(context).registerObserver(observer.path, filter);
            result = ((long) wd << 32) | 0xFFFFFFFFL;
        } else if (inMediaSpace && (filter != null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (Environment.isExternalStorageLegacy()
                || (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Environment.isExternalStorageManager()))))) {
            wd = getMediaObserver(context).registerObserver(observer.path);
            applyMediaProviderFLOPTrick = true;
            result = ((long) wd << 32) | 0xFFFFFFFEL;
        } else {
            // the mask is recomputed from all observers of this watch below
            wd = startWatching(nativeHandle, observer.path, 1);
            nativeWatch = true;
            result = ((long) wd);
            result |= 0xFFFFFFFF00000000L;
        }

        //Register the observer in its group if the watch was successful
        if (0 <= wd) {
            final List<WeakReference<PathObserver>> list;

            {
                SparseArray<ArrayList<WeakReference<PathObserver>>> group;

                if (nativeWatch) {
                    group = fileObservers;
                } else if (applyMediaProviderFLOPTrick) {
                    group = mediaProviderObservers;
                } else {
                    group = safObservers;
                }

                synchronized (group) {
                    ArrayList<WeakReference<PathObserver>> weakObservers = group.get(wd);
                    if (null == weakObservers) {
                        weakObservers = new ArrayList<>(1);
                        group.put(wd, weakObservers);
                    }

                    weakObservers.add(new WeakReference<>(observer));

                    // The live list is kept, so updateWatching sees every observer of this
                    // descriptor, not just the new one.
                    list = group.get(wd);
                }
            }

            if (nativeWatch) {
                updateWatching(list, false);
            }
        }

        return result;
    }

    @SuppressLint("NewApi")
    public final void unregisterObserver(long wd, boolean noStopWatch) {
        int fileMask;
        // Example: 0xFFFFFFFF00000007 gives safWd -1 and nativeWd 7, key 7. 0x00000003FFFFFFFF
        // gives safWd 3 and nativeWd -1, key 3.
        int safWd = (int) (wd >> 32);
        int nativeWd = (int) wd;
        fileMask = safWd < 0 ? nativeWd : safWd;
        final boolean safRemover = (wd & 0xFFFFFFFFL) == 0xFFFFFFFFL;
        final boolean mediaRemover = (wd & 0xFFFFFFFFL) == 0xFFFFFFFEL;
        int totalEnabledObservers = 0;

        final List<WeakReference<PathObserver>> list;

        {
            SparseArray<ArrayList<WeakReference<PathObserver>>> group;

            if (safWd < 0) {
                group = fileObservers;
            } else if (mediaRemover) {
                group = mediaProviderObservers;
            } else {
                group = safObservers;
            }

            synchronized (group) {
                list = group.get(fileMask);
                if (list != null) {
                    //count observers to estimate what exit procedure to choose
                    for (final WeakReference<PathObserver> weakRef : list) {
                        final PathObserver fob = weakRef.get();
                        if (fob != null && fob.enabled) {
                            ++totalEnabledObservers;
                        }
                    }
                }
            }
        }

        // Only native handles have a non-negative lower half; the SAF and media markers read as -1
        // and -2.
        if (nativeWd >= 0) {
            // When no enabled observer is left, the native watch is stopped instead of restarted
            // with an empty mask.
            if (totalEnabledObservers == 0) {
                stopWatching(nativeHandle, nativeWd);
                scheduler.onWatchStopped();
            } else {
                updateWatching(list, noStopWatch);
            }
        } else {
            // Only registries that were already created are called, so unregistering never creates
            // one.
            if (safRemover && safObserver != null) {
                safObserver.unregisterObserver(safWd);
            }

            if (mediaRemover && mediaProviderObserver != null) {
                mediaProviderObserver.unregisterObserver(safWd);
            }
        }
    }

    /**
     * Submits the task to the executor of the SAF observer. Requires {@link Build.VERSION_CODES#Q} or higher.
     *
     * @param context the context to create the SAF observer if needed
     * @param task    the task to run
     */
    @SuppressLint("NewApi")
    public void executeTask(@NonNull Context context, @NonNull Runnable task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Creates the SAF observer if needed, so tasks can be submitted before any SAF
            // registration.
            getSafObserver(context).executorHolder.getExecutor().submit(task);
        } else {
            throw new UnsupportedOperationException();
        }
    }
}
