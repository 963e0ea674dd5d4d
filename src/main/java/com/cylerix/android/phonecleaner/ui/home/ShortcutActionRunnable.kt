/*
 * Runs the home action named by a string on the MainFragment it was given; the string is either a
 * short name or a full shortcut action name. Each known action first calls
 * AppOpenReporter.reportAppOpen with 3 and a code for that action, then starts the matching
 * feature on the fragment. Four features accept both name forms, three accept only the full
 * shortcut name, and Feedback accepts only its short name.
 */
package com.cylerix.android.phonecleaner.ui.home

import android.content.Intent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.setting.FeedbackActivity
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.AppOpenReporter

class ShortcutActionRunnable(private val fragment: MainFragment, private val action:String?):Runnable {
    override fun run() {
        val context = fragment.context
        val activity = fragment.activity
        // Nothing runs once the fragment is detached or its activity is finishing. A null or
        // unknown action does nothing. A launcher shortcut sends its full action name.
        if (context != null && activity != null && !activity!!.isFinishing()) {
            if(action != null){
                when(action){
                    "Accelerate", "com.cylerix.android.phonecleaner.shortcut.Home_PhoneBoost"->{
                        AppOpenReporter.reportAppOpen(3, 2)
                        // Goes through the fragment's presenter with false, so nothing happens if
                        // the presenter is null.
                        fragment.presenter?.showBallLoading(false)
                    }
                    "TrashList", "com.cylerix.android.phonecleaner.shortcut.Home_JunkFiles"->{
                        AppOpenReporter.reportAppOpen(3, 4)
                        fragment.openTrashList(-1)
                    }
                    "WhatsAppClear", "com.cylerix.android.phonecleaner.shortcut.APPSPECIAL"->{
                        AppOpenReporter.reportAppOpen(3, 15)
                        fragment.openWhatsAppClean(null)
                    }
                    "ImageClean", "com.cylerix.android.phonecleaner.shortcut.ImageClean"->{
                        AppOpenReporter.reportAppOpen(3, 10)
                        fragment.openImageClean()
                    }
                    "com.cylerix.android.phonecleaner.shortcut.Safety_Detection"->{
                        AppOpenReporter.reportAppOpen(3, 3)
                        fragment.startSafetyScan()
                    }
                    "com.cylerix.android.phonecleaner.shortcut.CPU_Cooling"->{
                        AppOpenReporter.reportAppOpen(3, 7)
                        // CPU cooling goes through setProgress with the cl2_1 view id instead of
                        // its own open method.
                        fragment.setProgress(R.id.cl2_1)
                    }
                    "com.cylerix.android.phonecleaner.shortcut.PowerSaving"->{
                        AppOpenReporter.reportAppOpen(3, 8)
                        fragment.openPowerSave(false)
                    }
                    "Feedback"->{
                        AppOpenReporter.reportAppOpen(3, 24)
                        ActivityNavigator.isFeatureEnabled()
                        // Feedback starts FeedbackActivity directly, using the fragment's context.
                        fragment.startActivity(Intent(context, FeedbackActivity::class.java))
                    }
                }
            }
        }
    }
}
