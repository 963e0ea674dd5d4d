package com.cylerix.android.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.wifi.ui.network.repair.NetworkRepairReturnActivity;
import com.cylerix.android.browser.R;
import com.cylerix.android.browser.bean.BookmarkList;
import com.cylerix.android.browser.bean.KeywordList;
import com.cylerix.android.browser.net.DataManager;
import com.cylerix.android.browser.net.model.BroswerNavigations;
import com.cylerix.android.browser.ui.dialog.MenuDialog;
import com.pelrivik.android.base.utils.KvStore;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private static ApiServer api;
    private HttpServer server;

    /** The browser's API (browser.api.base.url, read when the client is first made) on this machine. */
    @BeforeClass
    public static void startApi() throws Exception {
        api = new ApiServer(0).start();
        System.setProperty(DataManager.BASE_URL_PROPERTY, api.baseUrl());
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.stop(0);
        }
        // The app drops a tap that comes within 500 ms of the last one (one clock for the whole
        // app), so the next test's first tap must not follow this test's last one that closely.
        Thread.sleep(600);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startPageShowsTheApisNavigationTilesAndOpensOne() throws Exception {
        KvStore.getInstance().putObject("browserNavigations", null);
        BrowserMainActivity start = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        GridView tiles = start.findViewById(R.id.gv_navigations);
        waitFor(() -> tiles.getAdapter().getCount() > 0);
        assertTrue(tiles.getAdapter().getCount() > 0);
        BroswerNavigations first = (BroswerNavigations) tiles.getAdapter().getItem(0);
        assertEquals(1, first.order_num);

        tiles.performItemClick(null, 0, 0);
        Intent page = shadowOf(start).getNextStartedActivity();
        assertEquals(BrowserTopListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(first.url, page.getStringExtra("intent_url"));
    }

    /** The dialog fragment that the screen shows last: its view, as the user sees it. */
    private static View dialog(FragmentActivity screen) {
        List<Fragment> shown = screen.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView();
    }

    @Test
    public void settingsPickTheSearchEngineFontSizeAndWhenBrowsingDataIsCleared() throws Exception {
        ShadowAlarmManager.setCanScheduleExactAlarms(true); // as Android allows an app that targets SDK 29
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie("https://www.example.org", "session=1");
        // opened from its home-screen shortcut
        BrowserMainActivity start = Robolectric.buildActivity(BrowserMainActivity.class, new Intent(Intent.ACTION_VIEW)).setup().get();
        AppFlow.click(start.findViewById(R.id.iv_menu));
        AppFlow.click(dialog(start).findViewById(R.id.tv_2));
        BrowserSetActivity settings = (BrowserSetActivity) AppFlow.follow(start);

        AppFlow.click(settings.findViewById(R.id.rl_search_engine));
        AppFlow.click(dialog(settings).findViewById(R.id.cb_1));
        AppFlow.idle(300);
        AppFlow.click(settings.findViewById(R.id.rl_font_size));
        ((SeekBar) dialog(settings).findViewById(R.id.seek_bar)).setProgress(150);
        AppFlow.click(dialog(settings).findViewById(R.id.rl_font_size_dialog));
        AppFlow.click(settings.findViewById(R.id.rl_clean_cache_time));
        AppFlow.click(dialog(settings).findViewById(R.id.cb_1));
        AppFlow.idle(300);
        assertEquals("Baidu.com", ((TextView) settings.findViewById(R.id.tv_search_engine)).getText().toString());
        assertEquals("150%", ((TextView) settings.findViewById(R.id.tv_font_size)).getText().toString());
        assertEquals(settings.getString(R.string.PrivateBrowser_CleanCache_30s), ((TextView) settings.findViewById(R.id.tv_clean_cache_time)).getText().toString());

        // a search on the chosen engine, shown at the chosen size
        AppFlow.click(start.findViewById(R.id.tv_search));
        BrowserTopListActivity search = (BrowserTopListActivity) AppFlow.follow(start);
        WebView page = search.findViewById(R.id.browser_webview);
        assertEquals(150, page.getSettings().getTextZoom());
        EditText box = search.findViewById(R.id.edt_url);
        box.setText("kittens");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("https://m.baidu.com/s?word=kittens", shadowOf(page).getLastLoadedUrl());
        search.finish();

        // leaving the browser clears its data 30 s later
        start.onBackPressed();
        BrowserClearActivity leaving = (BrowserClearActivity) AppFlow.follow(start);
        ShadowAlarmManager.ScheduledAlarm clean = null;
        // (Robolectric keeps the alarms of each context's AlarmManager apart: the one that set it)
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(leaving.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            clean = "clean_web_cache".equals(shadowOf(alarm.operation).getSavedIntent().getAction()) ? alarm : clean;
        }
        assertTrue(clean.getTriggerAtMs() > System.currentTimeMillis() + 25_000);
        assertTrue(cookies.hasCookies());
        clean.operation.send();
        AppFlow.idle(100);
        assertFalse(cookies.hasCookies());
        assertNull(KvStore.getInstance().getObject("keyword"));
    }

    /** The network repair's result, when the network is repaired, leads on to the browser. */
    @Test
    public void aRepairedNetworksResultOpensTheBrowser() {
        Intent repaired = new Intent(RuntimeEnvironment.getApplication(), NetworkRepairReturnActivity.class).putExtra("IS_REPAIR_SUCCEED", true);
        NetworkRepairReturnActivity result = Robolectric.buildActivity(NetworkRepairReturnActivity.class, repaired).setup().get();
        AppFlow.click(AppFlow.find(result, "llGoGoogle"));
        BrowserMainActivity browser = (BrowserMainActivity) AppFlow.follow(result);
        Intent page = shadowOf(browser).getNextStartedActivity();
        assertEquals(BrowserTopListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("www.google.com", page.getStringExtra("intent_url"));
    }

    @Test
    public void searchKeepsTheKeywordInHistoryUntilCleared() {
        BrowserTopListActivity search = Robolectric.buildActivity(BrowserTopListActivity.class).setup().get();
        EditText box = search.findViewById(R.id.edt_url);
        box.setText("kittens");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        KeywordList history = (KeywordList) KvStore.getInstance().getObject("keyword");
        assertEquals("kittens", history.getList().get(0));

        BrowserTopListActivity again = Robolectric.buildActivity(BrowserTopListActivity.class).setup().get();
        RecyclerView shown = again.findViewById(R.id.recyclerview_history);
        assertEquals(1, shown.getAdapter().getItemCount());
        again.findViewById(R.id.iv_del_history).performClick();
        assertNull(KvStore.getInstance().getObject("keyword"));
    }

    /** An address typed in the box opens that host over https; only its own scheme changes. */
    @Test
    public void anAddressTypedInTheBoxOpensThatPage() {
        BrowserTopListActivity browser = Robolectric.buildActivity(BrowserTopListActivity.class).setup().get();
        WebView page = browser.findViewById(R.id.browser_webview);
        EditText box = browser.findViewById(R.id.edt_url);
        box.setText("m.example.org");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://m.example.org", shadowOf(page).getLastLoadedUrl());
        box.setText("http://example.org/login?next=http://example.org/home");
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("https://example.org/login?next=http://example.org/home", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void menuAddsAPageToBookmarksAndRemovesItAgain() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page", exchange -> {
            byte[] page = "<html><head><link rel=\"icon\" href=\"/icon.png\"></head><body>hi</body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";

        BrowserTopListActivity browser = Robolectric.buildActivity(BrowserTopListActivity.class).setup().get();
        MenuDialog menu = new MenuDialog();
        menu.setBookmarkData(url, "Local page");
        menu.show(browser.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.tv_add_bookmark).performClick();
        waitFor(() -> KvStore.getInstance().getObject("bookmark") != null);
        BookmarkList bookmarks = (BookmarkList) KvStore.getInstance().getObject("bookmark");
        assertEquals(url, bookmarks.getList().get(0).getUrl());
        assertEquals("Local page", bookmarks.getList().get(0).getTitle());
        assertTrue(bookmarks.getList().get(0).getIcon().endsWith("/icon.png"));

        Thread.sleep(600);
        MenuDialog again = new MenuDialog();
        again.setBookmarkData(url, "Local page");
        again.show(browser.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        again.getView().findViewById(R.id.tv_add_bookmark).performClick();
        waitFor(() -> ((BookmarkList) KvStore.getInstance().getObject("bookmark")).getList().isEmpty());
        assertTrue(((BookmarkList) KvStore.getInstance().getObject("bookmark")).getList().isEmpty());
    }

    @Test
    public void menuPinsAShortcutThatOpensTheBrowser() {
        BrowserTopListActivity browser = Robolectric.buildActivity(BrowserTopListActivity.class).setup().get();
        MenuDialog menu = new MenuDialog();
        menu.show(browser.getSupportFragmentManager(), "");
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(R.id.tv_1).performClick();
        assertEquals(browser.getString(R.string.GameAcceleration_ShortCut_Ok), ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = browser.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        // the launcher opens it with its intent
        assertEquals(BrowserMainActivity.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
        BrowserMainActivity opened = Robolectric.buildActivity(BrowserMainActivity.class, pinned.get(0).getIntent()).setup().get();
        assertTrue(opened.findViewById(R.id.gv_navigations).isShown());
    }
}
