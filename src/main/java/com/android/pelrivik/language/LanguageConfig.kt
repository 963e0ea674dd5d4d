/*
 * Holds one language's settings: its type, upload locale, display name and game id. The secondary
 * constructors chain to add an Android locale and a country, which otherwise stay empty and cannot
 * be changed from outside. getInstance returns LanguageHelper's current language, which may be
 * null.
 */
package com.android.pelrivik.language

/**
 * des:语言配置
 */
class LanguageConfig(
    val type: Int, val uploadLocal: String,
    val settingDisplayName: String, val gameId: String
) {
    var androidLocal: String = ""
        private set
    var country: String = ""
        private set

    constructor(
        type: Int, uploadLocal: String,
        settingDisplayName: String, gameId: String, androidLocal: String
    ) : this(type, uploadLocal, settingDisplayName, gameId) {
        this.androidLocal = androidLocal
    }

    constructor(
        type: Int, uploadLocal: String,
        settingDisplayName: String, gameId: String, androidLocal: String, country: String
    ) : this(type, uploadLocal, settingDisplayName, gameId, androidLocal) {
        this.country = country
    }

    companion object {
        /** The language in use now. */
        @JvmStatic
        fun getInstance(): LanguageConfig? = LanguageHelper.getCurrentLanguage()
    }
}
