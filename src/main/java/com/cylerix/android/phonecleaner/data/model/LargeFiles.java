package com.cylerix.android.phonecleaner.data.model;

import com.cylerix.android.phonecleaner.util.FileCategories;

import java.util.ArrayList;
import java.util.List;

/**
 * The large files of a scan, sorted into videos, audio, images, APKs and the others.
 */
public class LargeFiles {
    public List<LargeFileBean> videoList = new ArrayList<>();
    public List<LargeFileBean> audioList = new ArrayList<>();
    public List<LargeFileBean> imageList = new ArrayList<>();
    public List<LargeFileBean> apkList = new ArrayList<>();
    public List<LargeFileBean> otherList = new ArrayList<>();
    public long videoSize;
    public long audioSize;
    public long imageSize;
    public long apkSize;
    public long otherSize;

    public void addFile(LargeFileBean bean) {
        String path = bean.getPath();
        if (path.toLowerCase().endsWith(".apk")) {
            apkList.add(bean);
            apkSize += bean.getSize();
            return;
        }
        switch (FileCategories.getFileType(path)) {
            case 9:
                videoList.add(bean);
                videoSize += bean.getSize();
                break;
            case 10:
                audioList.add(bean);
                audioSize += bean.getSize();
                break;
            case 8:
                imageList.add(bean);
                imageSize += bean.getSize();
                break;
            default:
                otherList.add(bean);
                otherSize += bean.getSize();
                break;
        }
    }

    public long getTotalSize() {
        return videoSize + audioSize + imageSize + apkSize + otherSize;
    }

    public int getTotalCount() {
        return videoList.size() + audioList.size() + imageList.size() + apkList.size() + otherList.size();
    }
}
