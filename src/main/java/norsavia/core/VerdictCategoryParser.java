/*
 * Converts native verdict codes into SeverityLevel values, and space-separated category id strings
 * into a set of VerdictCategory values. When no category can be read, it falls back to a shared
 * set that holds only Unknown.
 */
package norsavia.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norsavia.antivirus.SeverityLevel;
import com.norsavia.antivirus.VerdictCategory;

import java.util.HashSet;
import java.util.Set;

public final class VerdictCategoryParser {
    /**
     * The same set object is returned for every empty or unreadable input, so changing a returned
     * set would change it for later calls.
     */
    private static final Set<VerdictCategory> defaultCategories = new HashSet<>();

    static {
        defaultCategories.add(VerdictCategory.Unknown);
    }

    private VerdictCategoryParser() {
    }

    @NonNull
    public static SeverityLevel severityOf(int verdictCode) {
        return SeverityLevel.fromInt(verdictCode);
    }

    @NonNull
    public static Set<VerdictCategory> parseCategories(String categoryString) {
        if (TextUtils.isEmpty(categoryString)) {
            return defaultCategories;
        }

        // Splits on single spaces. Tokens that are not integers, including empty ones from doubled
        // spaces, are skipped, as are ids for which fromInt gives null. Example: "3 x 5" keeps the
        // categories for 3 and 5.
        String[] categoryIds = categoryString.split(" ");
        Set<VerdictCategory> categories = new HashSet<>();

        for (String categoryId : categoryIds) {
            try {
                int id = Integer.parseInt(categoryId);
                VerdictCategory category = VerdictCategory.fromInt(id);
                if (category != null) {
                    categories.add(category);
                }
            } catch (Exception ignored) {
            }
        }

        // If no token yields a category, as with "x y", the default set is returned.
        return categories.isEmpty() ? defaultCategories : categories;
    }
}
