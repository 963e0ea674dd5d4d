package com.android.pelrivik.language

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.pelrivik.android.base.utils.KvStore
import java.util.Locale

/**
 * Applies the language the user chose (KvStore "user_language", a key of Language.LANGUAGE) to
 * the app's contexts. With no choice stored the system language is used, or English when the
 * app has no entry for it.
 */
object LanguageHelper {
    private val systemLocale: Locale = Locale.getDefault()
    private val privacyRegions = setOf(
        "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
        "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH"
    )
    private var current: LanguageConfig? = null

    @JvmStatic
    fun getInstance(): LanguageHelper = this

    /** Reads the stored choice into the current language. */
    @JvmStatic
    fun initLocale(context: Context?) {
        context?.let { KvStore.getInstance().init(it) }
        val type = KvStore.getInstance().getInt("user_language", 0)
        current = Language.LANGUAGE.LANGUAGES_MAP[type] ?: systemLanguage()
    }

    @JvmStatic
    fun getCurrentLanguage(): LanguageConfig {
        return current ?: systemLanguage()
    }

    private fun systemLanguage(): LanguageConfig {
        return Language.LANGUAGE.LANGUAGES_MAP.values.firstOrNull { it.androidLocal == systemLocale.language }
            ?: Language.LANGUAGE.LANGUAGES_MAP.getValue(1)
    }

    private fun locale(): Locale {
        val config = getCurrentLanguage()
        return if (config.country.isEmpty()) Locale(config.androidLocal) else Locale(config.androidLocal, config.country)
    }

    /** A context whose resources speak the current language. */
    @JvmStatic
    fun attachLocale(context: Context?): Context? {
        if (context == null) return null
        if (current == null) initLocale(context)
        val locale = locale()
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
        return context.createConfigurationContext(configuration)
    }

    @JvmStatic
    fun wrapContext(context: Context?): Context? = attachLocale(context)

    /** Switches the resources of a context that already exists to the current language. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun updateLocale(context: Context?) {
        if (context == null) return
        val locale = locale()
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        configuration.setLocales(LocaleList(locale))
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    /** Takes the stored choice into use at once, for the app's context and the given one. */
    @JvmStatic
    fun applyLanguage(context: Context?) {
        initLocale(context)
        updateLocale(context)
        updateLocale(context?.applicationContext)
    }

    /** True when the app speaks the system's language. */
    @JvmStatic
    fun isLocalLanguage(): Boolean = getCurrentLanguage().androidLocal == systemLocale.language

    /** True where the law asks for consent before data is collected (EEA, UK, Switzerland). */
    @JvmStatic
    fun isPrivacyRegion(): Boolean = privacyRegions.contains(systemLocale.country.uppercase(Locale.ROOT))
}
