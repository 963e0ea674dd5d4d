package com.pelrivik.android.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stack of live activities: BaseActivity2 adds itself in onCreate and removes itself
 * in onDestroy. Lookups take the activity's class name.
 */
public class ActivityStack {
    private final List<Activity> activities = new ArrayList<>();

    public static class SingletonHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized boolean containsActivity(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    public boolean contains(String className) {
        return containsActivity(className);
    }

    public boolean hasActivity(String className) {
        return containsActivity(className);
    }

    public boolean isActivityExist(String className) {
        return containsActivity(className);
    }

    public synchronized boolean isTopActivity(String className) {
        Activity top = getTopActivity();
        return top != null && top.getClass().getName().equals(className);
    }

    public boolean isActivityOnTop(String className) {
        return isTopActivity(className);
    }

    public boolean isActivityRunning(String className) {
        return isTopActivity(className);
    }

    public synchronized void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public synchronized void finishAllExcept(Class<?> keep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }
}
