/*
 * Holds a matching rule that pairs an optional package name with an optional app category, and
 * tests candidate packages against that rule. A null package or null category acts as a wildcard.
 * When a category is set, matching asks the shared category resolver to categorize the candidate
 * package. Construction rejects a category while the configurator reports categorization disabled,
 * so a rule never carries a category it could not evaluate.
 */
package com.norsavia.appcontrol.impl;

import com.norsavia.appcategorizer.AppCategory;
import com.norsavia.appcategorizer.AppCategoryResolver;
import com.norsavia.appcontrol.AppControlListener;
import com.norsavia.internal.AppControlConfigurator;

import java.io.IOException;
import java.io.Serializable;

/**
 * Application item. Used to specify matching rule for appcontrol operations
 */
public final class AppControlItemImpl implements AppControlListener, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Used category.
     */
    private final AppCategory mCategory;

    /**
     * Used package
     */
    private final String mPackageName;

    /**
     * Creates appcontrol item to match package name and category.
     */
    public AppControlItemImpl(final String packageName, final AppCategory category)
    {
        // Only a non-null category needs categorization, so a rule with only a package is accepted
        // either way.
        if(category != null && !AppControlConfigurator.isAppCategorizerEnabled())
        {
            throw new IllegalArgumentException("AppCategorizer is disabled by AppControlConfigurator. App categorization won't work!");
        }
        
        mPackageName = packageName;
        mCategory = category;
    }

    public final AppCategory getCategory()
    {
        return mCategory;
    }

    public final String getPackage()
    {
        return mPackageName;
    }

    public final boolean isSuitable(final String packageName)
    {
        // Both checks must pass: the rule (null, X) matches any package the resolver puts in X,
        // and (p, null) matches only p.
        final boolean packageOk = (this.mPackageName == null || this.mPackageName.equals(packageName));

        boolean categoryOk = true;

        if(mCategory != null)
        {
            try
            {
                // The category is compared by identity with the resolver's answer.
                categoryOk = (AppCategoryResolver.getInstance().categorize(packageName) == mCategory);
            }
            catch (final IOException e)
            {
                // An I/O failure while categorizing counts as no match, so the method returns
                // false instead of throwing.
                categoryOk = false;
            }
        }

        return packageOk && categoryOk;
    }

    @Override
    public final String toString()
    {
        return "[AppControlItem package: " + mPackageName + " category: " + mCategory + "]";
    }
}
