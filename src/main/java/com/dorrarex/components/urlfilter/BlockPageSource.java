package com.dorrarex.components.urlfilter;

import com.dorrarex.components.urlchecker.UrlInfo;

import java.io.InputStream;

/**
 * The page shown in place of a blocked URL.
 */
public interface BlockPageSource {
    InputStream getBlockPageData(String url, UrlInfo urlInfo);
}
