package norsavia.core;

import static org.junit.Assert.assertArrayEquals;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.webfilter.BlockPageProvider;
import com.norsavia.webfilter.BlockPageUrlInfo;

import org.junit.Test;

import java.io.InputStream;

/** The web filter's block page for a blocked URL, as the product's provider is asked for it. */
public class BlockPageDataProviderTest {

    /** A URL blocked for gambling: the provider is told the URL's category. */
    @Test
    public void theProviderIsToldTheBlockedUrlsCategories() {
        final BlockPageUrlInfo[] told = new BlockPageUrlInfo[1];
        BlockPageProvider product = new BlockPageProvider() {
            @Override
            public InputStream getBlockPage(String url, BlockPageUrlInfo info) {
                told[0] = info;
                return null;
            }

            @Override
            public InputStream getBlockPageData(String url, UrlInfo urlInfo) {
                return null;
            }
        };
        new BlockPageDataProvider(product).getBlockPageData("http://casino.example/", new UrlInfo(0, UrlCategory.Gambling.getMask()));
        assertArrayEquals(new String[] {"Gambling"}, told[0].categories);
    }
}
