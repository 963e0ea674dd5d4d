package com.cylerix.android.phonecleaner.ui.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylerix.android.phonecleaner.AppFlow;
import com.cylerix.android.phonecleaner.ui.home.MainActivity;
import com.cylerix.android.phonecleaner.ui.setting.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** More -> Privacy Policy, and More -> About -> its terms link: each opens its page in the app's browser. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InAppPagesTest {

    static MainActivity moreTab() {
        MainActivity main = AppFlow.home();
        AppFlow.click(((ViewGroup) AppFlow.find(main, "tab_layout")).getChildAt(2));
        AppFlow.idle(1000);
        return main;
    }

    static void assertShows(BrowserWebActivity page, String title, String url) {
        assertNotNull(AppFlow.findText(page.getWindow().getDecorView(), title));
        assertEquals(url, shadowOf((WebView) AppFlow.find(page, "browser_webview")).getLastLoadedUrl());
    }

    @Test
    public void privacyPolicyOpensInTheAppsBrowser() {
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item9"));
        assertShows((BrowserWebActivity) AppFlow.follow(main), "Privacy Policy",
                "https://www.appmaker.example/legal/privacy-policy.html");
    }

    @Test
    public void aboutsTermsLinkOpensInTheAppsBrowser() {
        MainActivity main = moreTab();
        AppFlow.click(AppFlow.find(main, "v_item8"));
        AboutActivity about = (AboutActivity) AppFlow.follow(main);
        TextView links = (TextView) AppFlow.find(about, "tv_policy_service");
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        spans[spans.length - 1].onClick(links);
        BrowserWebActivity page = (BrowserWebActivity) AppFlow.follow(about);
        assertShows(page, about.getString(com.cylerix.android.phonecleaner.R.string.TermsOfService),
                "https://www.phoneapp.example/phonecleaner/terms-service.html");
    }
}
