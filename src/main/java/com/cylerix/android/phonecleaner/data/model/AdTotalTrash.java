package com.cylerix.android.phonecleaner.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All ad junk of a scan, one AdTrash per cache type.
 */
public class AdTotalTrash implements java.io.Serializable {
    private final List<BaseAdModel> adList = new ArrayList<>();

    public void addAdTrash(AdTrash adTrash) {
        adList.add(adTrash);
    }

    public List<BaseAdModel> getAdList() {
        return adList;
    }

    public long getTotalSize() {
        long total = 0;
        for (BaseAdModel ad : adList) {
            total += ad.getTotalSize();
        }
        return total;
    }

    public void remove(List<String> paths) {
        for (BaseAdModel ad : adList) {
            ad.remove(paths);
        }
    }
}
