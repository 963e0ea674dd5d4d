/*
 * Sends WAV statistics, usage and diagnostics, plus AP-cloud statistics, through external sender
 * components, from a lazily created singleton. Each send first checks the matching enable flag and
 * host filter, and returns false without sending when either says no. Otherwise it passes the OS
 * release, the URL, the URL host's resolved address and the app's APK path to the sender and
 * returns the sender's result.
 */
package norsavia.core;

import android.content.Context;
import android.os.Build;

import com.dorrarex.components.statistics.apcloud.ApCloudStatisticsSender;
import com.dorrarex.components.statistics.wav.WavStatisticsSender;
import com.kms.ksn.locator.ServiceLocator;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * {@link StatisticsSender} that sends WAV and AP-cloud statistics.
 *
 * <p>Each sender method is gated by a flag of {@link StatisticsSettings} and
 * skips URLs rejected by a per-sender {@link HostFilter}; the URL's host is
 * resolved to an IP address and sent together with the OS version and the
 * application's APK path.
 */
public final class StatisticsReporter implements StatisticsSender {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object.
     */
    private static volatile StatisticsReporter instance;

    private final String appSourceDir;
    private final String osVersion = Build.VERSION.RELEASE;
    /**
     * Both filters are built with 3 seconds expressed as 3000 ms; the three WAV methods share one
     * filter and AP-cloud has its own.
     */
    private final HostFilter wavIgnoredHosts = new HostFilter(TimeUnit.SECONDS.toMillis(3L));
    private final HostFilter apCloudIgnoredHosts = new HostFilter(TimeUnit.SECONDS.toMillis(3L));

    private StatisticsReporter(Context context) {
        this.appSourceDir = context.getApplicationContext().getApplicationInfo().sourceDir;
    }

    /**
     * Returns null for a malformed URL or an unresolvable host; for a host name,
     * InetAddress.getByName may block on a DNS lookup.
     */
    private static byte[] resolveHostAddress(String url) {
        byte[] address = null;
        try {
            address = InetAddress.getByName(new URL(url).getHost()).getAddress();
        }
        catch (Exception ignored) {
        }
        return address;
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static StatisticsReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (StatisticsReporter.class) {
                if (instance == null) {
                    instance = new StatisticsReporter(context);
                }
            }
        }
        return instance;
    }

    @Override
    public final boolean sendWavStatistics(String url) {
        // Because these checks run before resolveHostAddress, a skipped URL causes no DNS lookup.
        if (!StatisticsSettings.getInstance().isWavEnabled() || wavIgnoredHosts.isThrottled(url)) {
            return false;
        }
        return WavStatisticsSender.sendStatistics(osVersion, url, resolveHostAddress(url), appSourceDir, ServiceLocator.getInstance().services);
    }

    @Override
    public final boolean sendWavUsage(String url) {
        if (!StatisticsSettings.getInstance().isWavEnabled() || wavIgnoredHosts.isThrottled(url)) {
            return false;
        }
        return WavStatisticsSender.sendUsage(osVersion, url, resolveHostAddress(url), appSourceDir, ServiceLocator.getInstance().services);
    }

    @Override
    public final boolean sendApCloudStatistics(String url) {
        if (!StatisticsSettings.getInstance().isApCloudEnabled() || apCloudIgnoredHosts.isThrottled(url)) {
            return false;
        }
        return ApCloudStatisticsSender.send(osVersion, url, resolveHostAddress(url), appSourceDir, ServiceLocator.getInstance().services);
    }

    @Override
    public final boolean sendWavDiagnostics(String url) {
        if (!StatisticsSettings.getInstance().isWavEnabled() || wavIgnoredHosts.isThrottled(url)) {
            return false;
        }
        return WavStatisticsSender.sendDiagnostics(osVersion, url, resolveHostAddress(url), appSourceDir, ServiceLocator.getInstance().services);
    }
}
