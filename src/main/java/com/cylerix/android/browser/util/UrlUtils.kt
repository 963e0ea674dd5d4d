package com.cylerix.android.browser.util

import org.jsoup.Jsoup
import java.net.URL

object UrlUtils {
    /**
     * The page's own icon: the address of the first <link> whose rel names an icon, resolved
     * against the page. "" when the page has none or cannot be read. Blocks on the network.
     */
    @JvmStatic
    fun getIconUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        return try {
            val document = Jsoup.parse(URL(url), 5000)
            document.select("link[rel~=(?i)icon]").firstOrNull()?.attr("abs:href") ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
