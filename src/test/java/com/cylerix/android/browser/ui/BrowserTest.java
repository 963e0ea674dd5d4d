package com.cylerix.android.browser.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerix.android.browser.R;
import com.cylerix.android.browser.bean.BookmarkList;
import com.cylerix.android.browser.bean.KeywordList;
import com.cylerix.android.browser.ui.dialog.MenuDialog;
import com.pelrivik.android.base.utils.KvStore;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
}
