package com.norsavia;

import androidx.annotation.WorkerThread;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Task to run in a worker thread.
 */

@PublicAPI
public interface WorkerTask {
    /**
     * Run only off the main thread, so blocking work is allowed here.
     */
    @WorkerThread
    void run();
}
