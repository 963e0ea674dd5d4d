/*
 * Handles a tap on a language entry in the popup. It reuses or creates the fragment's restart
 * dialog, sets a dismiss callback on it, stores the tapped position as the language, and shows the
 * dialog.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cylerix.android.phonecleaner.ui.dialog.LanguageRestartDialog
import com.cylerix.android.phonecleaner.widget.LanguagePopupWindow

class LanguageSelectAction(fragment: MoreFragment, popupLanguage: LanguagePopupWindow?) :
    Function2<View, Int, Unit> {
    private val fragment: MoreFragment = fragment
    private val popupLanguage: LanguagePopupWindow? = popupLanguage

    open override fun invoke(view: View, position: Int): Unit {
        // The dialog is created once and kept on the fragment, so repeated taps reuse the same
        // instance.
        if (fragment.dialog == null) {
            fragment.dialog = LanguageRestartDialog()
        }
        val dialog: LanguageRestartDialog? = fragment.dialog
        dialog?.dismissCallback = LanguageDismissAction(fragment, popupLanguage)
        val languageRestartDialog: LanguageRestartDialog? = fragment.dialog
        if (languageRestartDialog != null) {
            languageRestartDialog.language = position
        }
        val fragmentActivity: FragmentActivity? = fragment.activity
        // Showing through the fragment manager of a finishing or destroyed activity would fail, so
        // the dialog is skipped in that case.
        if (fragmentActivity != null && !fragmentActivity!!.isFinishing() && !fragmentActivity!!.isDestroyed) {
            fragmentActivity?.supportFragmentManager?.let {
                fragment.dialog?.show(it, LanguageRestartDialog::class.java.getName())
            }
        }
    }
}
