/*
 * Callback run when the language restart dialog is dismissed: it closes the fragment's dialog,
 * then clears the popup's selected language.
 */
package com.cylerix.android.phonecleaner.ui.home

import com.cylerix.android.phonecleaner.widget.LanguagePopupWindow

class LanguageDismissAction(fragment: MoreFragment, popupLanguage: LanguagePopupWindow?) :
    Function0<Unit> {
    private val fragment: MoreFragment = fragment
    private val popupLanguage: LanguagePopupWindow? = popupLanguage

    open override fun invoke(): Unit {
        fragment.dialog?.dismiss()
        popupLanguage?.resetSelection()
    }
}
