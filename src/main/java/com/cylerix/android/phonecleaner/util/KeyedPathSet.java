/*
 * Holds items keyed by a path string and keeps only outermost paths, so no kept key lies under
 * another. add gets each key from the KeyExtractor and compares it with every kept key in
 * slash-terminated form. It then rejects the key, or stores it and drops the kept keys it covers.
 * values and keys return new lists in HashMap order.
 */
package com.cylerix.android.phonecleaner.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class KeyedPathSet<T> {
    private KeyedPathSet.KeyExtractor<T> keyExtractor;
    /**
     * Invariant: for two different keys, neither slash-terminated form starts with the other's.
     */
    private HashMap<String, T> itemsByKey = new HashMap();

    public KeyedPathSet(@NonNull KeyedPathSet.KeyExtractor<T> keyExtractor) {
        this.keyExtractor = keyExtractor;
    }

    // Keeps only the outermost keys: a key under an existing one is not added,
    // and existing keys under the new one are removed
    public void add(T item) {
        String key = this.keyExtractor.extractKey(item);
        // Null or empty keys are ignored, and nothing changes.
        if (key != null && !TextUtils.isEmpty(key)) {
            boolean canAdd = true;
            // Loops over a copy of the keys because the map loses entries inside the loop.
            ArrayList<String> copy = new ArrayList(this.itemsByKey.keySet());

            Iterator<String> iterator = copy.iterator();

            while(iterator.hasNext()) {
                String testKey = iterator.next();
                if (key.equals(testKey)) {
                    // An equal key is dropped here and put back with the new item below, so the
                    // newer item replaces the older one.
                    this.itemsByKey.remove(testKey);
                } else {
                    String sanitizedTestKey;
                    if (!testKey.endsWith("/")) {
                        sanitizedTestKey = testKey + "/";
                    } else {
                        sanitizedTestKey = testKey;
                    }

                    String sanitizedKey;
                    if (!key.endsWith("/")) {
                        sanitizedKey = key + "/";
                    } else {
                        sanitizedKey = key;
                    }

                    // The added slash keeps siblings apart. "/a/bc/" does not start with "/a/b/",
                    // but "/a/b/c/" does, so "/a/b/c" is rejected while "/a/b" is kept.
                    if (sanitizedKey.startsWith(sanitizedTestKey)) {
                        canAdd = false;
                        break;
                    }

                    // Example: with "/a/b/c" kept, adding "/a/b" removes it, and "/a/b" is then
                    // stored.
                    if (sanitizedTestKey.startsWith(sanitizedKey) && sanitizedKey.length() < sanitizedTestKey.length()) {
                        this.itemsByKey.remove(testKey);
                    }
                }
            }

            if (canAdd) {
                this.itemsByKey.put(key, item);
            }

        }
    }

    public List<T> values() {
        return new ArrayList(this.itemsByKey.values());
    }

    public List<String> keys() {
        return new ArrayList(this.itemsByKey.keySet());
    }

    public interface KeyExtractor<T> {
        String extractKey(T item);
    }
}
