/*
 * Turns the engine's block page request into a BlockPageProvider call, converting the URL's
 * category bit mask into category names before asking the wrapped source for the page data.
 */
package norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategory;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.dorrarex.components.urlfilter.BlockPageSource;
import com.norsavia.webfilter.BlockPageProvider;
import com.norsavia.webfilter.BlockPageUrlInfo;

import java.io.InputStream;

final class BlockPageDataProvider implements BlockPageSource {
    private BlockPageSource delegate;

    BlockPageDataProvider(final BlockPageSource delegate_) {
        delegate = delegate_;
    }

    @Override
    public final InputStream getBlockPageData(final String url, final UrlInfo urlInfo) {
        // The mask expands into the matching UrlCategory values, and each enum name fills the same
        // index of the names array.
        final UrlCategory[] categories = UrlCategory.getCategoriesArrayByMask(urlInfo.mCategories);
        final BlockPageUrlInfo altUrlInfo = new BlockPageUrlInfo();
        altUrlInfo.categories = new String[categories.length];
        for (int i = 0; i < categories.length; i++) {
            altUrlInfo.categories[i] = categories[i].name();
        }
        // The provider receives the URL and the names of the URL's categories.
        return ((BlockPageProvider) delegate).getBlockPage(url, altUrlInfo);
    }
}
