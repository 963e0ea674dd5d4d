/*
 * Tracks foreground sessions across the app's activities from Android lifecycle callbacks. A
 * counter of started activities and the last paused or resumed state decide when a session begins
 * and ends. Each start, stop and destroy is forwarded to the shared IggAgent with codes 1, 2 and
 * 3. The first start of a non-ignored activity while no session is active calls
 * SessionEvent.onForeground. The stop that brings the counter to zero while paused ends the
 * session through SessionEvent.sendEvents.
 */
package com.syvitia.libs.statistics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.RestrictTo;

import com.syvitia.libs.statistics.events.SessionEvent;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();

    private int activityCount = 0;
    /**
     * Starts true, so a stop that arrives before any resume can still close the session.
     */
    private boolean paused = true;
    private boolean sessionActive = false;

    public static ActivityLifecycleTracker getInstance() {
        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityCount++;
        IggAgent.getSharedInstance().onActivityEvent(activity, 1);

        // Stays null if reading the class name throws, and null is then looked up in the ignore
        // set.
        String className = null;
        try {
            className = activity.getClass().getName();
        } catch (Throwable t) {
            // ignore
        }
        if (!IggAgent.getSharedInstance().ignoredActivities.contains(className)) {
            // Read-then-set so that only the first non-ignored start of a session triggers
            // onForeground; later starts see true.
            boolean hasSession = sessionActive;
            sessionActive = true;
            if (!hasSession) {
                SessionEvent.onForeground(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        // Clamped so that a stop without a matching counted start can't push the count below zero,
        // which would keep it from reaching zero on the next background.
        if (activityCount < 0) {
            activityCount = 0;
        }
        IggAgent.getSharedInstance().onActivityEvent(activity, 2);

        // on background
        if (activityCount == 0 && sessionActive && paused) {
            // Cleared before sending, so the next non-ignored start opens a fresh session.
            sessionActive = false;
            SessionEvent.sendEvents(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        IggAgent.getSharedInstance().onActivityEvent(activity, 3);
    }
}
