package com.norsavia.webfilter;

import com.dorrarex.components.urlfilter.BlockPageSource;
import com.dorrarex.components.utils.annotations.PublicAPI;

import java.io.InputStream;

/**
 * The product's block page for a URL.
 */
@PublicAPI
public interface BlockPageProvider extends BlockPageSource {
    InputStream getBlockPage(String url, BlockPageUrlInfo info);
}
