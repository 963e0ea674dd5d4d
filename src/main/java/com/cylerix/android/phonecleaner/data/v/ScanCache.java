package com.cylerix.android.phonecleaner.data.v;

import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadScanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 中转
 */
public class ScanCache {
    /**
     * Process-wide holder for passing scan data between screens. Every field starts null and
     * keeps its value until reassigned, so readers must handle null. Java and Kotlin callers both
     * use the static getters and setters.
     */
    private static ScanResult2 scanResult;
    private static ArrayList<String> selectedPaths;
    private static HashMap<String, ArrayList<String>> pathGroups;
    private static ScanResult2 lastScanResult;
    private static ScanResult2 cachedScanResult;
    private static ArrayList<Media> videoList;
    private static ArrayList<Media> audioList;
    private static List<Media> mediaSnapshot;
    private static ArrayList<Media> mediaResults;
    private static DownloadScanner downloadClearCurrent;
    private static DownloadScanner downloadClearPending;

    public static ScanResult2 getScanResult() {
        return scanResult;
    }

    public static void setScanResult(ScanResult2 scanResult) {
        ScanCache.scanResult = scanResult;
    }

    public static ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public static void setSelectedPaths(ArrayList<String> selectedPaths) {
        ScanCache.selectedPaths = selectedPaths;
    }

    public static HashMap<String, ArrayList<String>> getPathGroups() {
        return pathGroups;
    }

    public static void setPathGroups(HashMap<String, ArrayList<String>> pathGroups) {
        ScanCache.pathGroups = pathGroups;
    }

    public static ScanResult2 getLastScanResult() {
        return lastScanResult;
    }

    public static void setLastScanResult(ScanResult2 lastScanResult) {
        ScanCache.lastScanResult = lastScanResult;
    }

    public static ScanResult2 getCachedScanResult() {
        return cachedScanResult;
    }

    public static void setCachedScanResult(ScanResult2 cachedScanResult) {
        ScanCache.cachedScanResult = cachedScanResult;
    }

    public static ArrayList<Media> getVideoList() {
        return videoList;
    }

    public static void setVideoList(ArrayList<Media> videoList) {
        ScanCache.videoList = videoList;
    }

    public static ArrayList<Media> getAudioList() {
        return audioList;
    }

    public static void setAudioList(ArrayList<Media> audioList) {
        ScanCache.audioList = audioList;
    }

    public static List<Media> getMediaSnapshot() {
        return mediaSnapshot;
    }

    public static void setMediaSnapshot(List<Media> mediaSnapshot) {
        ScanCache.mediaSnapshot = mediaSnapshot;
    }

    public static ArrayList<Media> getMediaResults() {
        return mediaResults;
    }

    public static void setMediaResults(ArrayList<Media> mediaResults) {
        ScanCache.mediaResults = mediaResults;
    }

    public static DownloadScanner getDownloadClearCurrent() {
        return downloadClearCurrent;
    }

    public static void setDownloadClearCurrent(DownloadScanner downloadClearCurrent) {
        ScanCache.downloadClearCurrent = downloadClearCurrent;
    }

    public static DownloadScanner getDownloadClearPending() {
        return downloadClearPending;
    }

    public static void setDownloadClearPending(DownloadScanner downloadClearPending) {
        ScanCache.downloadClearPending = downloadClearPending;
    }
}
