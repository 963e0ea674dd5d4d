package com.dorrarex.components.urlfilter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * URLs the web filter lets through, kept in the app's preferences.
 */
public final class ExclusionList {
    /** One excluded URL. */
    public static final class Exclusion {
        private final String url;

        Exclusion(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private static volatile ExclusionList instance;

    private final SharedPreferences prefs;
    private final List<Exclusion> items = new ArrayList<>();

    private ExclusionList(Context context) {
        this.prefs = context.getSharedPreferences("sdk_webfilter_exclusions", Context.MODE_PRIVATE);
        int count = prefs.getInt("count", 0);
        for (int i = 0; i < count; i++) {
            String url = prefs.getString("url" + i, null);
            if (url != null) {
                items.add(new Exclusion(url));
            }
        }
    }

    public static synchronized ExclusionList getInstance(Context context) {
        if (instance == null) {
            instance = new ExclusionList(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void add(String url) {
        items.add(new Exclusion(url));
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized Exclusion get(int index) {
        return items.get(index);
    }

    public synchronized void remove(int index) {
        items.remove(index);
    }

    public synchronized void clear() {
        items.clear();
    }

    /** True when the URL starts with an excluded one. */
    public synchronized boolean contains(String url) {
        for (Exclusion item : items) {
            if (url.startsWith(item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    public synchronized void save() {
        SharedPreferences.Editor editor = prefs.edit().clear().putInt("count", items.size());
        for (int i = 0; i < items.size(); i++) {
            editor.putString("url" + i, items.get(i).getUrl());
        }
        editor.apply();
    }
}
