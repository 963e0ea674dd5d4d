package com.android.pelrivik.language

/** The key of the current language in the server's translated texts. */
class LanguageUtil private constructor() {
    fun getLanguageKey(): String = LanguageHelper.getCurrentLanguage().uploadLocal

    companion object {
        private val instance = LanguageUtil()

        @JvmStatic
        fun getInstance(): LanguageUtil = instance
    }
}
