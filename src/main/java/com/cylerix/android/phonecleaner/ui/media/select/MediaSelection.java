/*
 * Tracks which Media items the user has picked, in one of two layouts chosen by mode. Mode 0 keeps
 * four sets keyed by time type 1 to 4, and mode 1 keeps one set per package name in byPackage.
 * getSet resolves a set from a timeType and pkgName, and select, deselect and the bulk methods add
 * and remove there. selectedUncollected mirrors the picks whose isCollect is false. getAllSelected
 * and getSelectedSize merge the sets of the current mode, and time type -1 is accepted only in
 * mode 1.
 */
package com.cylerix.android.phonecleaner.ui.media.select;

import android.content.Context;

import com.cylerix.android.phonecleaner.bean.Media;
import com.jalvator.ads.optAdApi.AdHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaSelection {
    private Context context;
    private int mode;
    /**
     * Reused buffer that each getAllSelected call clears and refills, so a set returned earlier
     * changes on the next call.
     */
    private Set<Media> allSelected;

    private Set<Media> timeType1;

    private Set<Media> timeType2;

    private Set<Media> timeType3;

    private Set<Media> timeType4;

    /**
     * Holds selected items whose isCollect was false at the moment they were added.
     */
    private Set<Media> selectedUncollected;

    private HashMap<String, Set<Media>> byPackage;

    public MediaSelection(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.allSelected = new LinkedHashSet();
        this.timeType1 = new LinkedHashSet();
        this.timeType2 = new LinkedHashSet();
        this.timeType3 = new LinkedHashSet();
        this.timeType4 = new LinkedHashSet();
        this.selectedUncollected = new LinkedHashSet();
        this.byPackage = new LinkedHashMap();
    }

    public void selectAll(List<Media> list, int timeType) {
        Set<Media> set;
        // The target set comes from the timeType argument, not from each item. For -1 the package
        // key is the first item's pkgName, so every item lands in that one package set.
        if (timeType == -1 && this.mode != 1) {
            return;
        }
        if (AdHelper.isEmpty((Collection) list) || (set = getSet(timeType, timeType == -1 ? list.get(0).pkgName : null)) == null) {
            return;
        }
        for (Media media : list) {
            set.add(media);
            try {
                if (!media.isCollect) {
                    this.selectedUncollected.add(media);
                }
                media.isSelect = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    public void deselectAll(int timeType, String pkgName) {
        Set<Media> set;
        if (timeType == -1 && this.mode != 1 || (set = getSet(timeType, pkgName)) == null) {
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException; the emptied
        // package set stays in byPackage.
        Iterator<Media> it = set.iterator();
        while (it.hasNext()) {
            Media next = it.next();
            if (!next.isCollect) {
                this.selectedUncollected.remove(next);
            }
            it.remove();
            next.isSelect = false;
        }
    }

    public int getMode() {
        return this.mode;
    }

    public Set<Media> getSelectedUncollected() {
        return this.selectedUncollected;
    }

    public void clearSelection() {
        if (this.mode == 0) {
            deselectAll(1, null);
            deselectAll(2, null);
            deselectAll(3, null);
            deselectAll(4, null);
            return;
        }
        // getSet finds each existing key without inserting one, so the map does not change
        // structure during this loop.
        for (Map.Entry<String, Set<Media>> entry : this.byPackage.entrySet()) {
            deselectAll(-1, entry.getKey());
        }
    }

    // Time types 1 to 4 have their own sets; any other type is grouped by package name.
    private Set<Media> getSet(int timeType, String pkgName) {
        if (timeType != 1) {
            if (timeType != 2) {
                if (timeType != 3) {
                    if (timeType != 4) {
                        // A missing key, null included, gets a new empty set. getSet therefore
                        // never returns null, and the callers' null checks do not fire.
                        Set<Media> set = this.byPackage.get(pkgName);
                        if (set == null) {
                            LinkedHashSet created = new LinkedHashSet();
                            this.byPackage.put(pkgName, created);
                            return created;
                        }
                        return set;
                    }
                    return this.timeType4;
                }
                return this.timeType3;
            }
            return this.timeType2;
        }
        return this.timeType1;
    }

    public LinkedHashSet<Media> getAllSelected() {
        this.allSelected.clear();
        if (this.mode == 0) {
            this.allSelected.addAll(this.timeType1);
            this.allSelected.addAll(this.timeType2);
            this.allSelected.addAll(this.timeType3);
            this.allSelected.addAll(this.timeType4);
        } else {
            for (Map.Entry<String, Set<Media>> entry : this.byPackage.entrySet()) {
                Set<Media> value = entry.getValue();
                if (value != null) {
                    this.allSelected.addAll(value);
                }
            }
        }
        // The cast holds because the constructor builds allSelected as a LinkedHashSet. Items
        // present in several sets appear once, in the order first added.
        return (LinkedHashSet) this.allSelected;
    }

    /**
     * Unlike deselectAll, this leaves media.isSelect unchanged; it returns whether the item was in
     * its set.
     */
    public boolean deselect(Media media) {
        if (media.timeType == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSet(media.timeType, media.pkgName);
        if (set == null) {
            return false;
        }
        if (!media.isCollect) {
            this.selectedUncollected.remove(media);
        }
        return set.remove(media);
    }

    public void removeFromSelected(List<Media> list) {
        this.selectedUncollected.removeAll(list);
    }

    public boolean isSelected(Media media) {
        Set<Media> set = getSet(media.timeType, media.pkgName);
        return set != null && set.contains(media);
    }

    // Returns whether the set held exactly {@code total} items after adding the media.
    public boolean select(Media media, int total) {
        boolean result = true;
        if (media.timeType == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSet(media.timeType, media.pkgName);
        if (set == null) {
            return false;
        }
        // Does not set isSelect. With a set of 4, adding a new fifth item with total 5 returns
        // true. Re-adding an item already present leaves the size at 4 and returns false.
        set.add(media);
        if (!media.isCollect) {
            this.selectedUncollected.add(media);
        }
        if (set.size() != total) {
            result = false;
        }
        return result;
    }

    public long getSelectedSize(int timeType, String pkgName) {
        Set<Media> set = getSet(timeType, pkgName);
        long total = 0;
        if (set == null) {
            return 0L;
        }
        for (Media media : set) {
            // Counts only items flagged isSelect whose own timeType equals the argument; for items
            // of size 100 and 200 with the second one unflagged, the result is 100.
            if (media.isSelect && timeType == media.timeType) {
                total += media.size;
            }
        }
        return total;
    }

    // Returns whether the set held exactly {@code total} items before removing the media.
    public boolean deselect(Media media, int total) {
        boolean result = true;
        if (media.timeType == -1 && this.mode != 1) {
            return false;
        }
        Set<Media> set = getSet(media.timeType, media.pkgName);
        if (set == null) {
            return false;
        }
        if (!media.isCollect) {
            this.selectedUncollected.remove(media);
        }
        // Size is checked before the removal, so a set of 5 with total 5 returns true even though
        // it ends with 4.
        if (set.size() != total) {
            result = false;
        }
        set.remove(media);
        return result;
    }

    public long getSelectedSize() {
        long total = 0;
        // Goes through getAllSelected, so it also refills the shared allSelected buffer.
        for (Media media : getAllSelected()) {
            if (media.isSelect) {
                total += media.size;
            }
        }
        return total;
    }
}
