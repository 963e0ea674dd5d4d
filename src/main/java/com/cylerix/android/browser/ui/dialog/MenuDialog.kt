/*
 * Shows the browser menu. Each entry logs a StatisticsAgent event tagged with subBehaviorId,
 * passes the action to MenuListener or the shortcut helper, and dismisses. Callers configure it
 * through setSubBehaviorId, setHaveBookmark, setBookmarkData and the listener setters before the
 * view is built, because initView reads those fields to enable Next, Home and the bookmark entry.
 * Bookmarks are kept in KvStore under the key bookmark as a BookmarkList. initView checks that
 * list and toggleBookmark adds or removes the current URL, both on the io scheduler with results
 * handled on the main thread.
 */
package com.cylerix.android.browser.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.utils.AddShortcutFailHelper
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.alibaba.fastjson.parser.AppHelpers
import com.cylerix.android.browser.R
import com.cylerix.android.browser.bean.AddOrRemove
import com.cylerix.android.browser.bean.Bookmark
import com.cylerix.android.browser.bean.BookmarkList
import com.cylerix.android.browser.util.UrlUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

class MenuDialog : BaseDialog(), View.OnClickListener {

    private var menuListener: MenuListener? = null

    /**
     * Tags every statistics event. The value HOME disables the Home entry, and also the Next entry
     * when haveBookmark was never set.
     */
    private var subBehaviorId = "HOME"
    private var bookmarkTitle: String = ""
    private var bookmarkUrl: String = ""
    private var shortcutListener: AddShortcutFailHelper? = null
    //True: has history, false: no history
    private var haveBookmark: Boolean? = null

    // Views looked up by id, cleared when the view is destroyed
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?) = false
    override fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, type_sub_behavior_id replaces any value from setSubBehaviorId, and
        // HOME is used if the key is absent.
        arguments?.let {
            subBehaviorId = it.getString("type_sub_behavior_id", "HOME")
        }
    }


    override fun getLayoutId(): Int = R.layout.dialog_menu
    override fun initRootView() {
        applyRootView(findCachedView(R.id.cl_menu_dialog) as ConstraintLayout?)
    }

    /**
     * On a hit this returns the stored view. On a miss it queries the fragment's view and caches
     * only a non-null result, so lookups before the view exists or after the cache is cleared
     * return null.
     */
    fun findCachedView(viewId: Int): View? {
        val cachedView = viewCache[viewId];
        if (cachedView == null) {
            val view = view?.findViewById<View>(viewId)
            if (view != null) {
                viewCache[viewId] = view
                return view
            } else {
                return null
            }
        } else {
            return cachedView
        }
    }

    fun setMenuListener(listener: MenuListener?): MenuDialog {
        this.menuListener = listener;
        return this;
    }

    override fun onClick(v: View?) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.tv_next -> {
                StatisticsAgent.onEvent("Browser_Menu_Next_Click", subBehaviorId)
                menuListener?.onNextClick()
                dismiss()
            }
            R.id.tv_home -> {
                StatisticsAgent.onEvent("Browser_Menu_Home_Click", subBehaviorId)
                menuListener?.onHomeClick()
                dismiss()
            }
            // Works only with a non-empty bookmarkUrl. The toggle runs on the io thread because
            // adding may fetch the page over the network.
            R.id.tv_add_bookmark -> {
                if (AdHelper.isNotEmpty(bookmarkUrl)) {
                    // The subscription is bound to the hosting activity's lifecycle rather than
                    // this dialog's. The menu is dismissed right after subscribing, so the outcome
                    // is reported through a toast instead of on the menu.
                    Observable.create<AddOrRemove> { emit -> toggleBookmark(emit) }
                            .compose((activity as BaseActivity).bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ remove ->
                                showBookmarkToast(remove)
                            }, { e ->
                                e.printStackTrace()
                            })
                } else {
                    findCachedView(R.id.tv_add_bookmark)?.isEnabled = false
                }
                dismiss()
            }
            R.id.tv_0 -> {
                StatisticsAgent.onEvent("Browser_Menu_Bookmarks_Click", subBehaviorId)
                menuListener?.onBookmarksClick()
                dismiss()
            }
            R.id.tv_1 -> {
                // start runs before the request. A granted request then calls scheduleCheck and a
                // refused one calls stop, so the helper ends up either scheduled to check or
                // stopped.
                StatisticsAgent.onEvent("Browser_Menu_AddShortCut_Click", subBehaviorId)
                shortcutListener?.start()
                if (AppHelpers.requestBrowserShortcut(context)) {
                    DeviceUtils.showShortToast(R.string.GameAcceleration_ShortCut_Ok)
                    shortcutListener?.scheduleCheck()
                } else {
                    DeviceUtils.showShortToast(R.string.GameAcceleration_ShortCut_No)
                    shortcutListener?.stop()
                }
                dismiss()
            }
            R.id.tv_2 -> {
                StatisticsAgent.onEvent("Browser_Menu_Settings_Click", subBehaviorId)
                menuListener?.onSettingsClick()
                dismiss()
            }
            R.id.tv_3 -> {
                StatisticsAgent.onEvent("Browser_Menu_Feedback_Click", subBehaviorId)
                context?.apply {
                    // Skipped when the context or ComponentManager's appHelper is null.
                    ComponentManager.getInstance().appHelper?.onBackground(this)
                }
                dismiss()
            }
            R.id.tv_4 -> {
                StatisticsAgent.onEvent("Browser_Menu_Quit_Click", subBehaviorId)
                menuListener?.onQuitClick()
                dismiss()
            }
            // Tapping the root layout closes the menu without any action.
            R.id.cl_menu_dialog -> {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }


    override fun initListener() {
        findCachedView(R.id.tv_next)?.setOnClickListener(this)
        findCachedView(R.id.tv_home)?.setOnClickListener(this)
        findCachedView(R.id.tv_add_bookmark)?.setOnClickListener(this)
        findCachedView(R.id.tv_0)?.setOnClickListener(this)
        findCachedView(R.id.tv_1)?.setOnClickListener(this)
        findCachedView(R.id.tv_2)?.setOnClickListener(this)
        findCachedView(R.id.tv_3)?.setOnClickListener(this)
        findCachedView(R.id.tv_4)?.setOnClickListener(this)
        findCachedView(R.id.cl_menu_dialog)?.setOnClickListener(this)
    }

    //Receiving and handling click events/callbacks
    interface MenuListener {
        //Settings
        fun onSettingsClick()
        //Bookmarks
        fun onBookmarksClick()
        //Forward
        fun onNextClick()
        //Home page
        fun onHomeClick()
        //Quit
        fun onQuitClick()
    }

    /**
     * After this line haveBookmark is never null. Next follows it, and Home is disabled only for
     * HOME.
     */
    override fun initView(view: View?) {
        // When unset, forward is enabled everywhere except on the home page
        setHaveBookmark(haveBookmark ?: ("HOME" != subBehaviorId))
        // Init Next button
        findCachedView(R.id.tv_next)?.isEnabled = haveBookmark ?: false
        // Init Home button
        findCachedView(R.id.tv_home)?.isEnabled = "HOME" != subBehaviorId
        // Init bookmark button
        if (AdHelper.isNotEmpty(bookmarkUrl)) {
            // The entry is only enabled and relabelled once the existence check answers.
            var observable = Observable.create<Boolean> { emit ->
                checkBookmarkExists(emit)
            }
            // activity may be null here, so lifecycle binding is added only when the dialog is
            // attached.
            activity?.let { observable = observable.compose((it as BaseActivity).bindToLifecycle()) }
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ exist ->
                        updateBookmarkButton(exist)
                    }, { e ->
                        e.printStackTrace()
                    })
        } else {
            findCachedView(R.id.tv_add_bookmark)?.isEnabled = false
        }
    }

    fun setHaveBookmark(haveBookmark: Boolean) {
        this.haveBookmark = haveBookmark;
    }

    fun setSubBehaviorId(type: String) {
        subBehaviorId = type
    }

    /**
     * A null title is stored as empty, so toggleBookmark later names the bookmark after the host.
     */
    fun setBookmarkData(url: String, title: String?) {
        bookmarkUrl = url
        bookmarkTitle = title ?: ""
    }

    /**
     * Emits one value and completes. The value is false when nothing is stored or the inner list
     * is null, and otherwise whether any bookmark has the same URL.
     */
    private fun checkBookmarkExists(emitter: ObservableEmitter<Boolean>) {
        val url = bookmarkUrl
        val bookmarkList = (KvStore.getInstance().getObject("bookmark") as BookmarkList?)
        val exist = bookmarkList?.list?.any { it.url == url } ?: false
        emitter.onNext(exist)
        emitter.onComplete()
    }

    /**
     * Enables the entry and labels it Traceless_cancelbookbar when the URL is already saved, or
     * PrivateBrowser_Home_More_Mark otherwise.
     */
    private fun updateBookmarkButton(exist: Boolean) {
        findCachedView(R.id.tv_add_bookmark)?.isEnabled = true
        (findCachedView(R.id.tv_add_bookmark) as TextView?)?.setText(if (exist) R.string.Traceless_cancelbookbar else R.string.PrivateBrowser_Home_More_Mark)
    }

    /**
     * Removes the current URL if it is stored; otherwise it builds a bookmark and inserts it. It
     * then emits AddOrRemove, with isAdd true exactly when no match was found, plus whether the
     * change was written. Page fetching and parsing happen here, so it must run off the main
     * thread.
     */
    private fun toggleBookmark(emitter: ObservableEmitter<AddOrRemove>) {
        val bookmarkList = (KvStore.getInstance().getObject("bookmark") as BookmarkList?)
        // -1 covers no stored list, a null inner list and no matching URL, and all three lead to
        // adding.
        val index = bookmarkList?.list?.indexOfFirst { it.url == bookmarkUrl } ?: -1
        var success: Boolean
        if (index != -1) {
            StatisticsAgent.onEvent("Browser_Menu_bookmark_Remove_Click", subBehaviorId)
            // removeAt returns the removed element, so success means a bookmark was dropped, and
            // only then is the list written back.
            success = bookmarkList?.list?.removeAt(index) != null
            if (success) {
                KvStore.getInstance().putObject("bookmark", bookmarkList)
            }
        } else {
            try {
                StatisticsAgent.onEvent("Browser_Menu_bookmark_Add_Click", subBehaviorId)
                // Step 1: Get the icon in the web page
                var iconUrl = UrlUtils.getIconUrl(bookmarkUrl)
                if (AdHelper.isEmpty(iconUrl)) {
                    //Fall back to the first image of the page
                    val document: Document = Jsoup.parse(URL(bookmarkUrl), 5000)
                    val select = document.getElementsByTag("img")
                    if (select.size > 0) {
                        iconUrl = select[0].attr("abs:src")
                    }
                }
                // Step 2: Get the title
                val title = if (AdHelper.isEmpty(bookmarkTitle)) {
                    // Without a title, the bookmark is named after the URL's host passed through
                    // AppHelpers.stripWww.
                    AppHelpers.stripWww(AppHelpers.getHost(bookmarkUrl))
                } else {
                    bookmarkTitle
                }
                //  Step 3: Bookmarks
                val bookmark = Bookmark(title, bookmarkUrl, iconUrl)

                val bookmarks = bookmarkList?.list
                success = if (bookmarkList == null || bookmarks == null) {
                    false
                } else {
                    // Inserting at index 0 keeps the newest bookmark first.
                    bookmarks.add(0, bookmark)
                    KvStore.getInstance().putObject("bookmark", BookmarkList(bookmarks))
                    true
                }

                // Handles a missing store entry or a null inner list by saving a fresh list
                // holding only this bookmark. For example, with nothing stored, the branch above
                // yields false and this one turns it into true.
                if (bookmarks == null) {
                    KvStore.getInstance().putObject("bookmark", BookmarkList(ArrayList<Bookmark>().apply { add(0, bookmark) }))
                    success = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any exception, such as a malformed URL or a fetch timeout, reports the add as
                // failed.
                success = false
            }
        }
        emitter.onNext(AddOrRemove(index == -1, success))
        emitter.onComplete()
    }

    /**
     * A null result falls to the removal branch and shows the removal-failure toast.
     */
    private fun showBookmarkToast(remove: AddOrRemove?) {
        if (remove?.isAdd == true) {
            DeviceUtils.showShortToast(if (remove.isSuccess == true) R.string.Traceless_addbookbar_success else R.string.Traceless_addbookbar_fail)
        } else {
            DeviceUtils.showShortToast(if (remove?.isSuccess == true) R.string.Traceless_cancelbookbar_success else R.string.Traceless_cancelbookbar_fail)
        }
    }


    fun setShortcutListener(shortcutListener: AddShortcutFailHelper?) {
        this.shortcutListener = shortcutListener
    }
}
