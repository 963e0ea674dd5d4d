/*
 * Shows short-lived banner popups at the top of the screen and posts the matching system
 * notifications. The companion builds and posts those notifications, and it keeps a shared list of
 * live popups that finishMatching can close from anywhere. Each instance is added to that list in
 * onCreate and removed in onDestroy. inflateBody sets the content view that configureWindow then
 * looks up, so configureWindow only wires the swipe container if inflateBody ran first. The paused
 * flag decides whether dismiss and hideViewDelayed animate or act at once.
 */
package com.cylerix.android.phonecleaner.notification.ui

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.notification.ui.widget.SwipeBackLayout
import com.cylerix.android.phonecleaner.notification.utils.NotifyCompat
import com.android.pelrivik.language.LanguageHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.RemoteConfigUtils
import common.ui.util.dp2px
import java.util.LinkedList

@Suppress("DEPRECATION")
open class NotifyBaseActivity : android.app.Activity() {

    /**
     * Starts true, turns false in onCreate and onResume and true again in onPause, so it is false
     * only while the popup can be seen.
     */
    private var paused: Boolean = true
    /**
     * Set by the first dismiss and never cleared, so a second back press or close tap during the
     * exit animation does nothing.
     */
    private var dismissing: Boolean = false

    companion object {
        /**
         * Holds only activities that are created and not yet destroyed, newest at the head because
         * onCreate uses push.
         */
        private var pushActivityStatck: LinkedList<NotifyBaseActivity> = LinkedList()

        /**
         * Finishes and drops each tracked activity for which onCompare returns true. Removing
         * through the iterator keeps the walk valid while the list shrinks, and the later remove
         * in onDestroy then finds nothing.
         */
        fun finishMatching(onCompare: (Activity) -> Boolean) {
            try {
                val iterator = pushActivityStatck.iterator()
                while (iterator.hasNext()) {
                    val activity = iterator.next()
                    if (onCompare(activity)) {
                        activity.finish()
                        iterator.remove()
                    }
                }
            } catch (e: Exception) {
                // The try wraps the whole loop, so an exception stops the walk and later matches
                // stay open.
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun cancelWithChannel(context: Context, channel: String, channelName: String, id: Int, nm: NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val nc = NotificationChannel(channel, channelName, NotificationManager.IMPORTANCE_HIGH)
                nc.description = context.getString(R.string.notification_channel_description)
                nc.setShowBadge(true)
                nm.createNotificationChannel(nc)
            }
            nm.cancel(id)
        }

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun showNotification(context: Context, contentText: String, id: Int,
                             propertyId: String,
                             closeIntent: PendingIntent,
                             fullScreenIntent: PendingIntent,
                             views: RemoteViews, smallRV: RemoteViews?, nm: NotificationManager,
                             foreground: Boolean = true) {

            // Always posts on the fixed "global_channel" id, so on Android 8 and later that
            // channel must already exist for the notification to show.
            val builder = NotificationCompat.Builder(context, "global_channel")
                .setSmallIcon(R.drawable.ic_notify)
                .setDeleteIntent(closeIntent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
            // Android 12 and later, Xiaomi devices on 10–11, and versions below 10 use smallRV for
            // the collapsed and heads-up views and views for the expanded view. Only Android 10–11
            // on other devices put the full views in the heads-up slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                builder.setCustomHeadsUpContentView(smallRV)
                builder.setCustomBigContentView(views)
                builder.setCustomContentView(smallRV)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (DeviceUtils.isXiaomiDevice()) {
                    builder.setCustomHeadsUpContentView(smallRV)
                    builder.setCustomBigContentView(views)
                    builder.setCustomContentView(smallRV)
                } else {
                    builder.setCustomHeadsUpContentView(views)
                    builder.setCustomBigContentView(views)
                    builder.setCustomContentView(smallRV)
                }
            } else {
                builder.setCustomHeadsUpContentView(smallRV)
                builder.setCustomBigContentView(views)
                builder.setCustomContentView(smallRV)
            }
            builder.setContentText(contentText)

            // A full-screen intent is attached only when NotifyCompat.oldUserPushShown is false,
            // DeviceUtils.isHuaweiOrHonorDevice() is false, and the stored
            // SHOW_FULLSCREEN_NOTIFICATION flag, which defaults to true, is still true.
            val showFullScreenIntent = !NotifyCompat.oldUserPushShown && !DeviceUtils.isHuaweiOrHonorDevice()
            if (showFullScreenIntent && KvStore.getInstance().getBoolean("SHOW_FULLSCREEN_NOTIFICATION", true)) {
                val showIntent = Intent()
                // Using id as the request code gives each notification id its own PendingIntent,
                // and FLAG_UPDATE_CURRENT refreshes one already made for the same id.
                val pi = PendingIntent.getActivity(context, id, showIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                builder.setFullScreenIntent(pi, true)
            }
            // Asks for the system default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL)

            // permanent notification
            if (foreground && RemoteConfigUtils.isPushPermanentControl()) {
                builder.setOngoing(true)
            }

            val notification: Notification = builder.build()
            // Notifying again with an id that is already shown replaces that notification.
            nm.notify(id, notification)
        }

        /**
         * Returns at once if the activity is finishing or destroyed. This matters because
         * hideViewDelayed calls it from a handler two seconds after it was scheduled.
         */
        private fun playEntryAnimation(activity: NotifyBaseActivity, animDuration: Long, root: View) {
            if (activity.isFinishing || activity.isDestroyed) return

            // RELATIVE_TO_SELF with fromY -1 starts the view one full height above its place: a
            // 120px banner starts at y = -120 and ends at 0.
            val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f
            )

            val alphaAnimation = AlphaAnimation(0f, 1f)
            val set = AnimationSet(true)
            // fillAfter holds the final position and full alpha after the set ends, and
            // AnimationSet(true) makes both parts share one interpolator.
            set.fillAfter = true
            set.duration = animDuration
            set.addAnimation(animation)
            set.addAnimation(alphaAnimation)

            set.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Checked again because the popup may have been finished while the animation
                    // ran.
                    if (activity.isFinishing || activity.isDestroyed) return
                    val swipeLayout = activity.findViewById<SwipeBackLayout>(R.id.swipe_layout)
                    swipeLayout?.swipeEnabled = true
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
            root.animation = set
            root.startAnimation(set)
        }
    }

    /**
     * Sets notify_activity as the content view, then adds the body from layoutId into
     * swipe_layout. The body fills the width and wraps its height, with margins of 8dp left, 5dp
     * top and 5dp right. Because the body is inflated with no parent, its root's own layout params
     * are dropped and bodyLp is what applies.
     */
    protected fun inflateBody(layoutId: Int) {
        setContentView(R.layout.notify_activity)
        val bodyView = layoutInflater.inflate(layoutId, null)

        val bodyLp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        bodyLp.setMargins(8f.dp2px(), 5f.dp2px(), 5f.dp2px(), 0)


        val swipeLayout = findViewById<ViewGroup>(R.id.swipe_layout)
        swipeLayout.addView(bodyView, bodyLp)
    }

    @Suppress("DEPRECATION")
    override fun attachBaseContext(newBase: Context) {
        try {
            KvStore.getInstance().init(newBase)
            super.attachBaseContext(LanguageHelper.wrapContext(newBase))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected fun configureWindow() {
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)

        val attrs = window.attributes
        attrs.gravity = Gravity.TOP
        // Width comes from Display.getSize, and if that throws, the system display metrics width
        // is used instead.
        var screenWidth = 0
        try {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            screenWidth = size.x
        } catch (e: Exception) {
            screenWidth = Resources.getSystem().displayMetrics.widthPixels
        }
        // The banner is 18dp narrower than the screen: 1080px at density 3.0 gives 1080 - 54 =
        // 1026px. This local name shadows the activity's window, hence this.window below.
        val window = screenWidth - (18 * Resources.getSystem().displayMetrics.density).toInt()
        attrs.width = window

        this.window.setLayout(window, ViewGroup.LayoutParams.WRAP_CONTENT)
        this.window.attributes = attrs
        // let touches outside the window reach what lies beneath it
        this.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)

        val swipeLayout = findViewById<SwipeBackLayout>(R.id.swipe_layout)
        swipeLayout?.apply {
            resetChildAlpha()
            setChangeAlpha(false)
            // Swiping past half the layout's height finishes the popup. A tap clicks btn_action if
            // the body has one.
            setFinishHeightProportion(0.5f)
            setSwipeBackListener(object : SwipeBackLayout.SwipeBackListener {
                override fun onSwipeProgress(progress: Float) {
                }

                override fun onFinish() {
                    this@NotifyBaseActivity.finish()
                }

                override fun onTap() {
                    this@NotifyBaseActivity.findViewById<View>(R.id.btn_action)?.performClick()
                }
            })
        }

        val view = findViewById<View>(R.id.icon_v)
        view?.visibility = View.GONE
    }

    /**
     * Clears the system exit transition, since dismiss has already played its own slide-out.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        paused = false

        pushActivityStatck.push(this)
    }

    override fun onDestroy() {
        super.onDestroy()

        pushActivityStatck.remove(this)
    }

    /**
     * Back goes through dismiss for the slide-out. Because super is not called for it, the default
     * back handling in super.onKeyDown is skipped.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss()
            return false
        } else return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()

        paused = true
    }

    override fun onResume() {
        super.onResume()

        paused = false
    }

    /**
     * Hides root first. While the popup is visible, the entry animation is posted to run after
     * 2000ms. While paused, nothing is animated and only swiping is turned on, so root stays
     * INVISIBLE.
     */
    protected fun hideViewDelayed(root: View, animDuration: Long) {
        root.visibility = View.INVISIBLE
        if (paused) {
            findViewById<SwipeBackLayout>(R.id.swipe_layout)?.swipeEnabled = true
        } else {
            AppContext.getHandler().postDelayed({ playEntryAnimation(this, animDuration, root) }, 2000L)
        }
    }

    protected fun animateOut(root: View, animDuration: Long, hideAlpha: Boolean, listener: Animation.AnimationListener?) {
        root.visibility = View.INVISIBLE
        // The 1s are Animation.RELATIVE_TO_SELF, making this the reverse of the entry slide: from
        // 0 up to -1 of the view's own height.
        val animation = TranslateAnimation(1, 0f, 1, 0f, 1, 0f, 1, -1f)
        val set = AnimationSet(true)
        set.fillAfter = true
        set.duration = animDuration
        if (hideAlpha) {
            val alphaAnimation = AlphaAnimation(1f, 0f)
            alphaAnimation.fillAfter = true
            set.duration = animDuration
            set.addAnimation(alphaAnimation)
        }
        set.addAnimation(animation)
        // The caller's listener learns when the set ends; dismiss uses this to finish the popup.
        set.setAnimationListener(listener)

        root.animation = set
        root.startAnimation(set)
    }

    /** Slides root in from above while it fades in; swiping is enabled once it is in place. */
    protected fun animateIn(root: View, animDuration: Long) = playEntryAnimation(this, animDuration, root)

    @Suppress("DEPRECATION")
    open fun dismiss() {
        if (dismissing) return
        dismissing = true

        val layoutShow = findViewById<View>(R.id.layout_show)
        val container = findViewById<View>(R.id.layout_root)
        // An empty click listener makes layout_root take taps during the exit, so they don't reach
        // the views below it.
        container?.setOnClickListener {}

        // not visible, no animation, finish immediately.
        if (paused) {
            finish()
        } else if (layoutShow != null) {
            animateOut(layoutShow, 300L, true, object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Skips the finish if the popup was already closed another way, such as
                    // through finishMatching.
                    if (isFinishing || isDestroyed) return
                    // Zero alpha keeps the banner hidden between the animation's end and the
                    // window going away.
                    layoutShow.alpha = 0f
                    finish()
                }

                override fun onAnimationStart(animation: Animation?) {
                }
            })
        }
    }
}
