/*
 * Maps an app's package name to an AppCategory through a lazily created, process-wide resolver.
 * categorize asks AppCategorizer for a KlAppCategory, passing ServiceLocator's ksnService, then
 * translates the result constant by constant. A null lookup gives null, and any unlisted constant
 * falls to OtherSoftware.
 */
package com.norsavia.appcategorizer;

import com.dorrarex.components.appcategorizer.AppCategorizer;
import com.dorrarex.components.appcategorizer.KlAppCategory;
import com.dorrarex.components.utils.annotations.PublicAPI;
import com.kms.ksn.locator.ServiceLocator;

import java.io.IOException;

@PublicAPI
public final class AppCategoryResolver {
    /**
     * volatile makes a fully constructed instance visible to every thread that reads it outside
     * the lock in getInstance.
     */
    private static volatile AppCategoryResolver instance;

    private AppCategoryResolver() {

    }

    /**
     * Double-checked locking means that only calls made while instance is still null contend for
     * the class lock.
     */
    public static AppCategoryResolver getInstance() {
        // Fast path: once the instance is set, it is returned without locking.
        if (instance != null) {
            return instance;
        }

        synchronized (AppCategoryResolver.class) {
            // The check is repeated under the lock because another thread may have created the
            // instance between the first check and entering the block; without it two instances
            // could be built.
            if (instance == null) {
                instance = new AppCategoryResolver();
            }
        }
        return instance;
    }

    /**
     * Given an app's name, returns its category.
     *
     * @param packageName the app's name (or package)
     * @return the category, or null if the categorizer returned none
     * @throws IOException                if an IO error has occurred
     */
    public final AppCategory categorize(String packageName) throws IOException {
        // IOException is not caught in this method, so it reaches the caller unchanged.
        KlAppCategory klCategory = AppCategorizer.getCategory(packageName,
                ServiceLocator.getInstance().ksnService);
        // Switching on a null enum would throw NullPointerException, so a missing category returns
        // null before the switch is reached.
        if (klCategory == null) {
            return null;
        }

        AppCategory category;
        // Each listed KlAppCategory maps to the AppCategory constant of the same name; for
        // example, Information_Weather yields AppCategory.Information_Weather.
        switch (klCategory) {
            case BusinessSoftware:
                category = AppCategory.BusinessSoftware;
                break;
            case Entertainment:
                category = AppCategory.Entertainment;
                break;
            case Entertainment_HomeFamilyHobbiesHealth:
                category = AppCategory.Entertainment_HomeFamilyHobbiesHealth;
                break;
            case EducationalSoftware:
                category = AppCategory.EducationalSoftware;
                break;
            case Entertainment_Games:
                category = AppCategory.Entertainment_Games;
                break;
            case Entertainment_OnlineShopping:
                category = AppCategory.Entertainment_OnlineShopping;
                break;
            case Entertainment_SocialNetworks:
                category = AppCategory.Entertainment_SocialNetworks;
                break;
            case GraphicDesignSoftware:
                category = AppCategory.GraphicDesignSoftware;
                break;
            case Information:
                category = AppCategory.Information;
                break;
            case Information_MappingApplications:
                category = AppCategory.Information_MappingApplications;
                break;
            case Information_Medical:
                category = AppCategory.Information_Medical;
                break;
            case Information_NewsreadersAndRssReaders:
                category = AppCategory.Information_NewsreadersAndRssReaders;
                break;
            case Information_Transport:
                category = AppCategory.Information_Transport;
                break;
            case Information_Weather:
                category = AppCategory.Information_Weather;
                break;
            case InternetSoftware_ImVoipAndVideo:
                category = AppCategory.InternetSoftware_ImVoipAndVideo;
                break;
            case InternetSoftware_OnlineStorage:
                category = AppCategory.InternetSoftware_OnlineStorage;
                break;
            case InternetSoftware_SoftwareDownloaders:
                category = AppCategory.InternetSoftware_SoftwareDownloaders;
                break;
            case Multimedia:
                category = AppCategory.Multimedia;
                break;
            case OperatingSystemsAndUtilities:
                category = AppCategory.OperatingSystemsAndUtilities;
                break;
            case OperatingSystemsAndUtilities_Launchers:
                category = AppCategory.OperatingSystemsAndUtilities_Launchers;
                break;
            case Browsers:
                category = AppCategory.Browsers;
                break;
            case DeveloperTools:
                category = AppCategory.DeveloperTools;
                break;
            case GoldenImage:
                category = AppCategory.GoldenImage;
                break;
            case InternetSoftware:
                category = AppCategory.InternetSoftware;
                break;
            case NetworkingInfrastructureSoftware:
                category = AppCategory.NetworkingInfrastructureSoftware;
                break;
            case NetworkingSoftware:
                category = AppCategory.NetworkingSoftware;
                break;
            case OperatingSystemsAndUtilities_SystemUtilities:
                category = AppCategory.OperatingSystemsAndUtilities_SystemUtilities;
                break;
            case SecuritySoftware:
                category = AppCategory.SecuritySoftware;
                break;
            case BusinessSoftware_EmailSoftware:
                category = AppCategory.BusinessSoftware_EmailSoftware;
                break;
            // Unknown is kept as AppCategory.Unknown rather than falling into the default
            // OtherSoftware.
            case Unknown:
                category = AppCategory.Unknown;
                break;
            // This catches every KlAppCategory constant without a case above, so such a constant
            // yields OtherSoftware until a matching case is added here.
            default:
                category = AppCategory.OtherSoftware;
                break;
        }

        return category;
    }
}
