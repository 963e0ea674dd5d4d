package norsavia.core;

import android.content.Context;

import com.dorrarex.components.urlchecker.UrlCategoryExt;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.BlockPageSource;
import com.dorrarex.components.urlfilter.ExclusionList;
import com.dorrarex.components.urlfilter.WebAccessEvent;
import com.dorrarex.components.webfilter.ProxySettings;
import com.dorrarex.components.webfilter.Request;
import com.norsavia.urlchecker.UrlReputationChecker;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The web filter: a local HTTP proxy (on the Wi-Fi proxy's port) that checks each request's URL
 * against the exclusions and the URL's reputation and categories, answers a blocked one with the
 * block page, and passes the others on.
 */
public final class WebFilterEngine implements RequestHandler {
    private final Context context;
    private final long serviceHandle;
    private final StatisticsReporter statistics;
    private final BlockPageSource blockPageSource;
    private final AccessibilityListener accessListener;
    private final int mode;
    private final ProxySettings proxySettings;
    private final WebFilterStatusCallback statusCallback;
    private final BlockPageView blockPageView;
    private final AppsInfoFactory appsInfoFactory;
    private final UrlReputationChecker reputation;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public volatile boolean enabled;
    public volatile boolean extendedCategoriesEnabled;
    private volatile long categoryMask;
    private volatile Set<UrlCategoryExt> extendedCategories = new HashSet<>();
    private volatile JSONObject accessibilitySettings;
    private volatile ServerSocket server;

    private WebFilterEngine(Context context, long serviceHandle, StatisticsReporter statistics,
                            BlockPageSource blockPageSource, AccessibilityListener accessListener, int mode,
                            ProxySettings proxySettings, WebFilterStatusCallback statusCallback,
                            BlockPageView blockPageView, AppsInfoFactory appsInfoFactory) {
        this.context = context;
        this.serviceHandle = serviceHandle;
        this.statistics = statistics;
        this.blockPageSource = blockPageSource;
        this.accessListener = accessListener;
        this.mode = mode;
        this.proxySettings = proxySettings;
        this.statusCallback = statusCallback;
        this.blockPageView = blockPageView;
        this.appsInfoFactory = appsInfoFactory;
        this.reputation = new UrlReputationChecker(context);
    }

    public WebFilterEngine(Context context, long serviceHandle, StatisticsReporter statistics,
                           BlockPageSource blockPageSource, int mode, ProxySettings proxySettings,
                           WebFilterStatusCallback statusCallback, BlockPageView blockPageView,
                           AppsInfoFactory appsInfoFactory) {
        this(context, serviceHandle, statistics, blockPageSource, null, mode, proxySettings, statusCallback,
                blockPageView, appsInfoFactory);
    }

    public WebFilterEngine(Context context, long serviceHandle, StatisticsReporter statistics,
                           AccessibilityListener accessListener, int mode, ProxySettings proxySettings,
                           WebFilterStatusCallback statusCallback, BlockPageView blockPageView,
                           AppsInfoFactory appsInfoFactory) {
        this(context, serviceHandle, statistics, null, accessListener, mode, proxySettings, statusCallback,
                blockPageView, appsInfoFactory);
    }

    public void setCategoryMask(long mask) {
        this.categoryMask = mask;
    }

    public void setExtendedCategories(Set<UrlCategoryExt> categories) {
        this.extendedCategories = new HashSet<>(categories);
    }

    public void setAccessibilitySettings(JSONObject settings) {
        this.accessibilitySettings = settings;
    }

    public void applyApnProxySettings() {
        proxySettings.apnProxy.start();
    }

    public void restoreApnProxySettings() {
        proxySettings.apnProxy.stop();
    }

    /** Starts or stops the proxy; host and port default to the Wi-Fi proxy's. */
    public synchronized void setEnabled(boolean on, String host, Integer port) {
        if (on == enabled) {
            return;
        }
        if (on) {
            int listenPort = port != null ? port : proxySettings.wifiProxy.getPort();
            try {
                server = new ServerSocket(listenPort, 50, InetAddress.getByName(host != null ? host : "127.0.0.1"));
            } catch (SecurityException e) {
                statusCallback.onListeningFailed(-1);
                return;
            } catch (IOException e) {
                statusCallback.onListeningFailed(-2);
                return;
            }
            enabled = true;
            final ServerSocket listening = server;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    accept(listening);
                }
            });
            statusCallback.onListeningStarted();
        } else {
            enabled = false;
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    private void accept(ServerSocket listening) {
        while (enabled && !listening.isClosed()) {
            try {
                Socket client = listening.accept();
                executor.execute(new ClientConnectionHandler(client, this, executor));
            } catch (IOException e) {
                return;
            }
        }
    }

    @Override
    public InetSocketAddress getUpstreamAddress() {
        return proxySettings.wifiProxy.getUpstreamAddress();
    }

    /**
     * Excluded URLs pass. Otherwise the reputation decides: a bad URL, or one in a blocked
     * category, gets the block page.
     */
    @Override
    public int handleRequest(Request request, OutputStream out) throws IOException {
        String url = request.requestLine.url.toString();
        if (ExclusionList.getInstance(context).contains(url)) {
            return 0;
        }
        UrlInfo info = reputation.checkUrl(url);
        boolean bad = info.mVerdict == 2;
        boolean blockedCategory = (info.mCategories & categoryMask) != 0;
        if (!bad && !blockedCategory) {
            return 0;
        }
        WebAccessEvent event = new WebAccessEvent(url,
                bad ? WebAccessEvent.DetectionMethod.Reputation : WebAccessEvent.DetectionMethod.Category);
        InputStream page = null;
        if (accessListener != null) {
            accessListener.onAccessEvent(event);
            page = event.isBlocked() ? event.getBlockPage() : null;
            if (!event.isBlocked()) {
                return 0;
            }
        } else if (blockPageSource != null) {
            page = blockPageSource.getBlockPageData(url, info);
        }
        out.write("HTTP/1.1 403 Forbidden\r\nContent-Type: text/html\r\nConnection: close\r\n\r\n"
                .getBytes(StandardCharsets.ISO_8859_1));
        if (page != null) {
            StreamCopier.copy(page, out);
        }
        out.flush();
        return 1;
    }
}
