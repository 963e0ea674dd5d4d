package com.dorrarex.components.urlchecker;

/**
 * Finer web site categories, used when extended categories are on.
 */
public enum UrlCategoryExt {
    AdultContent,
    Pornography,
    Violence,
    Weapons,
    Drugs,
    Gambling,
    OnlineGames,
    Chats,
    SocialNetworks,
    OnlineShops,
    Anonymizers
}
