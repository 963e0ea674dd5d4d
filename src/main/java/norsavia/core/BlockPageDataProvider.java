package norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.BlockPageSource;
import com.norsavia.webfilter.BlockPageProvider;
import com.norsavia.webfilter.BlockPageUrlInfo;

import java.io.InputStream;

/**
 * delegate must be a BlockPageProvider, otherwise the cast in getBlockPageData throws
 * ClassCastException.
 */
final class BlockPageDataProvider implements BlockPageSource {
    private BlockPageSource delegate;

    BlockPageDataProvider(final BlockPageSource delegate_) {
        delegate = delegate_;
    }

    @Override
    public final InputStream getBlockPageData(final String url, final UrlInfo urlInfo) {
        UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        final BlockPageUrlInfo altUrlInfo = new BlockPageUrlInfo();
        // The provider receives the URL and a freshly constructed BlockPageUrlInfo.
        return ((BlockPageProvider) delegate).getBlockPage(url, altUrlInfo);
    }
}
