/*
 * Holds a loaded category mask, extended category set and extended-categories flag.
 */
package norsavia.core;

import com.dorrarex.components.urlchecker.UrlCategoryExt;

import java.util.Set;

public final class CategoriesSnapshot
{
	long categoryMask;

	Set<UrlCategoryExt> categories;

	boolean extendedCategories;
}
