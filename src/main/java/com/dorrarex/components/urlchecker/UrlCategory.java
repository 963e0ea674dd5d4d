package com.dorrarex.components.urlchecker;

import java.util.ArrayList;
import java.util.List;

/**
 * Web site categories, each one bit of a category mask.
 */
public enum UrlCategory {
    Adult,
    Violence,
    Weapons,
    Drugs,
    Gambling,
    Games,
    Chat,
    SocialNetworks,
    Shopping,
    Anonymizers;

    public long getMask() {
        return 1L << ordinal();
    }

    public static List<UrlCategory> getCategoriesByMask(long mask) {
        List<UrlCategory> out = new ArrayList<>();
        for (UrlCategory category : values()) {
            if ((mask & category.getMask()) != 0) {
                out.add(category);
            }
        }
        return out;
    }

    public static UrlCategory[] getCategoriesArrayByMask(long mask) {
        return getCategoriesByMask(mask).toArray(new UrlCategory[0]);
    }
}
