/*
 * Keeps crash records for the bases engine in two places: a CrashInfo loaded once and saved
 * through the AppRecord, and a plain-text count file in the settings directory's bugreport folder.
 * Resetting the count also sets the engine status back to OK when the app crash count is below 3.
 */
package norsavia.core;

import com.dorrarex.components.io.StreamUtils;
import com.norsavia.sdkstatus.ComponentStatus;
import com.norsavia.settings.CrashInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public final class CrashInfoStore {
    public final AppRecord settings;
    public final ComponentStatusHolder statusHolder;
    public final File crashInfoFile;
    private CrashInfo crashInfo;
    public final boolean withDump;

    public CrashInfoStore(File settingsDir, AppRecord cache, ComponentStatusHolder statusLock) {
        this(settingsDir, cache, statusLock, false);
    }

    public CrashInfoStore(File settingsDir, AppRecord cache, ComponentStatusHolder statusLock, boolean withDump) {
        settings = cache;
        statusHolder = statusLock;
        final File crashInfoDir = new File(settingsDir, "bugreport");
        crashInfoFile = new File(crashInfoDir, "bases_crash.info");
        this.withDump = withDump;
    }

    public static File getDumpFile(File settingsDir) {
        final File bugreportDir = new File(settingsDir, "bugreport");
        return new File(bugreportDir, "norsavia_dump.dmp");
    }

    /**
     * Uses the cached CrashInfo, so any changes made to it since the first load are saved along
     * with the zeroed regular count.
     */
    public final void resetCrashCount() {
        final CrashInfo crashInfo = loadCrashInfo(settings);
        final int appCrashCount = crashInfo.getMaxAppCrashCount();
        crashInfo.setRegularCrashCount(0);
        // With an app crash count of 2 the engine status goes back to OK; at 3 or more it keeps
        // whatever status it had.
        if (appCrashCount < 3 && statusHolder.getAvEngineStatus() != ComponentStatus.OK)
            statusHolder.setAvEngineStatus(ComponentStatus.OK);
        CrashInfo.save(settings, crashInfo);
    }

    public final int readCrashCount() {
        int crashCount = 0;
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(crashInfoFile), Charset.defaultCharset()));
            // Only the first line is read. A missing file, an empty file or text that is not an
            // integer all give 0.
            String s = br.readLine();
            if (s != null)
                crashCount = Integer.parseInt(s);
        } catch (IOException | NumberFormatException ignored) {
        } finally {
            StreamUtils.closeQuietly(br);
        }

        return crashCount;
    }

    public final CrashInfo loadCrashInfo(AppRecord cache) {
        if (crashInfo == null)
            crashInfo = CrashInfo.load(cache);

        return crashInfo;
    }
}
