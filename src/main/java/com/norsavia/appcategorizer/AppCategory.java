package com.norsavia.appcategorizer;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Categories of applications.
 */
@PublicAPI
public enum AppCategory {
    BusinessSoftware, BusinessSoftware_EmailSoftware, Browsers, DeveloperTools, EducationalSoftware, Entertainment, Entertainment_Games, Entertainment_HomeFamilyHobbiesHealth, Entertainment_OnlineShopping, Entertainment_SocialNetworks, GoldenImage, GraphicDesignSoftware, Information, Information_MappingApplications, Information_Medical, Information_NewsreadersAndRssReaders, Information_Transport, Information_Weather, InternetSoftware, InternetSoftware_ImVoipAndVideo, InternetSoftware_OnlineStorage, InternetSoftware_SoftwareDownloaders, Multimedia, NetworkingInfrastructureSoftware, NetworkingSoftware, OperatingSystemsAndUtilities, OperatingSystemsAndUtilities_Launchers, OperatingSystemsAndUtilities_SystemUtilities, SecuritySoftware,
    OtherSoftware,
    Unknown
}
