package norsavia.core;

import android.app.ActivityManager;
import android.content.Context;

import com.dorrarex.components.io.StreamUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceMemoryInfo {
    private DeviceMemoryInfo() {
    }

    /**
     * Takes the first run of digits on the MemTotal line, in kB. For example "MemTotal: 3891204
     * kB" gives 3891204 / 1024 = 3800 MB. A read failure or no digits gives 0.
     */
    private static int readMemInfoTotalMb() {
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new InputStreamReader(
                new FileInputStream("/proc/meminfo"), Charset.defaultCharset()));
            String line;
            Pattern pattern;
            do {
                line = fileReader.readLine();
                // Stops at the MemTotal line or at end of file.
                if (line == null || line.startsWith("MemTotal")) {
                    pattern = Pattern.compile("(\\d+)");
                    break;
                }
            } while (true);
            final Matcher matcher = pattern.matcher(line);
            if (matcher.find()) {
                try {
                    return (int) (Long.parseLong(matcher.group(1)) / 1024);
                } catch (NumberFormatException ignore) {
                    // Ignore
                }
            }
            return 0;
        } catch (IOException exc) {
            return 0;
        } finally {
            // Closed on every path, including the early returns.
            StreamUtils.closeQuietly(fileReader);
        }
    }

    /**
     * Throws IllegalStateException on a null context instead of failing later on it.
     */
    public static int getTotalRamMb(Context context) {
        if (context == null) {
            throw new IllegalStateException("DeviceInternals: context expected but got nothing");
        }
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is in bytes. For example 4294967296 / 1048576 = 4096 MB. The result is cut to
        // an int.
        return (int) (memoryInfo.totalMem / 1048576);
    }
}
