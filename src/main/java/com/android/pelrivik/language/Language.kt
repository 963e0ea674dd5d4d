package com.android.pelrivik.language

/**
 * The languages the user can choose in the app. The key is the type stored as "user_language";
 * 0 (not stored) means the system language.
 */
class Language {
    object LANGUAGE {
        @JvmField
        val LANGUAGES_MAP: LinkedHashMap<Int, LanguageConfig> = linkedMapOf(
            1 to LanguageConfig(1, "en", "English", "", "en"),
            2 to LanguageConfig(2, "de", "Deutsch", "", "de"),
            3 to LanguageConfig(3, "es", "Español", "", "es"),
            4 to LanguageConfig(4, "fr", "Français", "", "fr"),
            5 to LanguageConfig(5, "pt", "Português", "", "pt", "BR"),
            6 to LanguageConfig(6, "ru", "Русский", "", "ru"),
            7 to LanguageConfig(7, "ja", "日本語", "", "ja"),
            8 to LanguageConfig(8, "ko", "한국어", "", "ko")
        )
    }
}
