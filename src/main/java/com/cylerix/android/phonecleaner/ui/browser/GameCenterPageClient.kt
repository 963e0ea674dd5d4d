/*
 * After each page load, hides the activity's extra options for no-data article URLs, runs script
 * passing the body HTML to window.android.showSource, and on the first load with a game item
 * stores that game at the front of the recent-games list kept in KvStore under local_game_list.
 */
package com.cylerix.android.phonecleaner.ui.browser

import android.content.Context
import android.webkit.WebView
import com.cylerix.android.phonecleaner.data.GameItem
import com.cylerix.android.phonecleaner.data.GameList
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.widget.web.BrowserWebViewClient
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_browser_web.*

class GameCenterPageClient(private val activity: GameCenterBrowserWebActivity, context: Context) : BrowserWebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        if (url.contains("/Article/noData/") || url.contains("/article/noData/")) {
            activity.hideMore = true
        }

        activity.browser_webview?.loadUrl("javascript:window.android.showSource(document.body.innerHTML);")

        // recorded makes this run at most once per activity instance, however many pages finish.
        if (activity.gameItem != null && !activity.recorded) {
            activity.gameItem?.let {
                // Move the opened game to the front of the stored recent list, keeping at most 10 entries
                val kv = KvStore.getInstance().getObject("local_game_list") as GameList?
                var hasValue = false
                if (kv != null) {
                    if (kv.game_items != null) {
                        val old = kv.game_items!!
                        if (AdHelper.hasItems(old)) {
                            var index = -1
                            // If duplicates exist, the last entry with the same game_id is the one
                            // chosen.
                            old.forEachIndexed { idx, item ->
                                if (item.game_id == it.game_id) {
                                    index = idx
                                }
                            }
                            // A new game drops the last entry when 10 or more are stored; a known
                            // game is removed from its old place, so [A,B,C] opening B gives
                            // [B,A,C].
                            if (-1 == index) {
                                if (old.size >= 10) {
                                    old.removeAt(old.size - 1)
                                }
                            } else {
                                old.removeAt(index)
                            }
                            old.add(0, it)
                            KvStore.getInstance().putObject("local_game_list", GameList(old))
                        } else {
                            old.add(it)
                            KvStore.getInstance().putObject("local_game_list", GameList(old))
                        }
                        hasValue = true
                    }
                }

                // With no stored list or a null item list, a fresh list holding only this game is
                // written.
                if (!hasValue) {
                    var new = arrayListOf<GameItem>()
                    new.add(0, it)
                    KvStore.getInstance().putObject("local_game_list", GameList(new))
                }
            }
            activity.recorded = true
        }
    }
}
