package com.norsavia.simwatch.whitelist;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.simwatch.dualsim.DualSimState.SimIdType;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the whitelist in memory and writes the whole list to storage after each change that
 * reports a modification.
 */
public final class ImsiWhitelist implements ImsiCollection {
    // Allow internal classes to access private fields
    final List<String> imsis;

    private final ImsiWhitelistStorage storage;

    public ImsiWhitelist(ImsiWhitelistStorage storage) {
        this.storage = storage;

        // A list stored for a SIM id type older than the current platform uses is dropped
        // and saved again as empty with the current type
        boolean supported;
        // IMSI counts as outdated from Q on and ICC from R on; a SUB_ID list is never outdated, so
        // it is loaded.
        switch (storage.getSimIdType()) {
            case IMSI:
                supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
                break;
            case ICC:
                supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
                break;
            case SUB_ID:
                supported = false;
                break;
            default:
                throw new IllegalArgumentException(String.format("Unknown SIM type: %s",
                        storage.getSimIdType()));
        }

        if (supported) {
            imsis = new CopyOnWriteArrayList<>();
            // The task always reports a change, so the empty list is saved at once under the
            // current type.
            runAndPersist(new AlwaysTrueTask(this));
        } else {
            imsis = new CopyOnWriteArrayList<>(storage.getImsis());
        }
    }

    private static SimIdType defaultSimIdType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return SimIdType.SUB_ID;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SimIdType.ICC;
        }

        return SimIdType.IMSI;
    }

    private boolean supportsSimType(ImsiWhitelistStorage storage) {
        switch (storage.getSimIdType()) {
            case IMSI:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
            case ICC:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
            case SUB_ID:
                return false;
            default:
                throw new IllegalArgumentException(String.format("Unknown SIM type: %s",
                        storage.getSimIdType()));
        }
    }

    private boolean runAndPersist(Callable<Boolean> task) {
        boolean wasModified = false;
        try {
            wasModified = task.call();
        } catch (Exception ignored) {
            // A failed task counts as no change
        }

        if (wasModified) {
            // The saved type follows the running platform: R and later SUB_ID, Q ICC, older IMSI.
            // The view wraps the live list, so it reflects later changes.
            storage.saveImsis(
                    Collections.unmodifiableList(imsis),
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? SimIdType.SUB_ID :
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? SimIdType.ICC :
                                    SimIdType.IMSI);
        }
        return wasModified;
    }

    /**
     * Adds the given IMSI to the whitelist.
     * <p>
     * Duplicates are not allowed, and if the IMSI already exists in the whitelist, the method does
     * nothing.
     *
     * @return true if added, false if already exists
     */
    public boolean addImsi(@NonNull String imsi) {
        return runAndPersist(new AddImsiTask(this, imsi));
    }

    public void clear() {
        // Saves even when the list was already empty.
        runAndPersist(new ClearImsisTask(this));
    }

    @Override
    public boolean contains(@Nullable String imsi) {
        return imsis.contains(imsi);
    }

    /**
     * Returns the number of IMSIs in the whitelist.
     */
    public int getCount() {
        return imsis.size();
    }

    /**
     * Returns the IMSI at the specified index.
     */
    @NonNull
    public String getImsi(int i) {
        // Count and index are read separately, so the list may change between the two calls.
        return imsis.get(i);
    }

    @Override
    public Iterator<String> iterator() {
        // The iterator walks a snapshot: it sees no later changes and does not support remove.
        return imsis.iterator();
    }

    /**
     * Removes the given IMSI from this whitelist.
     *
     * @return true if removed, false if not found
     */
    public boolean removeImsi(@NonNull String imsi) {
        return runAndPersist(new RemoveImsiTask(this, imsi));
    }
}
