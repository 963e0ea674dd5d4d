/*
 * Lets the user see, add and remove notification-clean keywords, which are stored through
 * NotificationCleanKeyDaoHelper. The activity's keys list is the adapter's own data, so every
 * change is made to that list and then followed by notifyDataSetChanged. Adding a keyword appends
 * the saved key locally with the id returned by insert; removing one deletes it and reloads the
 * whole list from storage.
 */
package com.cylerix.android.phonecleaner.ui.notificationmanage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.NotificationKeywordAddEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.local.helper.NotificationCleanKeyDaoHelper
import com.cylerix.android.phonecleaner.data.model.NotificationCleanKey
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.pelrivik.android.base.utils.AppActionUtils

/**
 * 通知清理关键词列表，可添加和删除关键词
 */
class NotificationCleanKeyHintActivity : BaseActivity() {
    /**
     * This is the same list object handed to KeyListAdapter in initParams, so changes made to it
     * are what the list shows.
     */
    private val keys = mutableListOf<NotificationCleanKey>()
    private inner class KeyListAdapter constructor(data: MutableList<NotificationCleanKey>) :
        BaseQuickAdapter<NotificationCleanKey, BaseViewHolder>(R.layout.item_add_key, data) {

        override fun convert(holder: BaseViewHolder?, item: NotificationCleanKey?) {
            if (holder != null && item != null) {
                val key = item.getKey()
                holder.setText(R.id.tvKeyName, key)

                val imgRemove = holder.getView<View>(R.id.imgRemove)
                // The listener is reset on every bind and captures that row's key, so a recycled
                // view removes the key it currently shows.
                imgRemove.setOnClickListener { v -> onRemoveClicked(this@NotificationCleanKeyHintActivity, item, v) }
            }
        }
    }

    private var keyAdapter: KeyListAdapter? = null

    private val keyDaoHelper: NotificationCleanKeyDaoHelper = NotificationCleanKeyDaoHelper()

    override fun setupWindow() {

    }

    private fun loadKeys() {
        // Clears first; if loadAll returns null, the list stays empty and the adapter is not
        // notified.
        keys.clear()

        val loaded = keyDaoHelper.loadAll()
        loaded?.let {
            keys.addAll(loaded)
            // If this runs before initParams builds the adapter, only the list is filled; the
            // adapter, built later over the same list, then shows those keys.
            keyAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId2() = R.layout.activity_notification_clean_key_hint

    override fun initView() {
        loadKeys()
    }

    override fun initData() {
        val btnAdd = findViewById<Button>(R.id.btnAdd)
        btnAdd?.setOnClickListener { v -> onAddClicked(this@NotificationCleanKeyHintActivity, v) }
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.notification_bar_clean_keywords)
        val layManager: FlexboxLayoutManager
        layManager = FlexboxLayoutManager(this)
        // ROW direction with CENTER justification, so keywords wrap like tags and each line is
        // centred.
        layManager.flexDirection = 0
        layManager.justifyContent = 2

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = layManager
        keyAdapter = KeyListAdapter(keys)
        recyclerView?.adapter = keyAdapter
    }


    private fun onAddClicked(activity: NotificationCleanKeyHintActivity, view: View) {
        // Ignores rapid repeat taps, so one burst of taps does not insert the keyword several
        // times.
        if (AppActionUtils.isFastClick()) {
            return
        }

        val etKeyContent = activity.findViewById<EditText>(R.id.etKeyContent)
        val text = etKeyContent?.text?.toString()
        // Catches both a missing field and empty text; text made only of spaces passes.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToastText("不能为空")
            return
        }

        val keyId = activity.keyDaoHelper.insert(NotificationCleanKey(text))
        // A negative id from insert counts as failure, and nothing is added to the list.
        if (keyId < 0) {
            ToastUtils.showToastText("添加失败")
        } else {
            // Appends a key built with the returned id, without reloading from storage.
            activity.keys.add(NotificationCleanKey(keyId, text))
            activity.keyAdapter?.notifyDataSetChanged()

            activity.findViewById<EditText>(R.id.etKeyContent)?.setText(null)

            StatisticsAgent.logEvent("Notificationbarcleanup_Keyword_Add_Click")
            StatisticsFacade.onEvent(NotificationKeywordAddEvent(text))
        }
    }

    private fun onRemoveClicked(activity: NotificationCleanKeyHintActivity, cleanKey: NotificationCleanKey, view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }

        // Deletes the key, then reloads everything, so the shown list matches storage after the
        // removal.
        activity.keyDaoHelper.delete(cleanKey)
        activity.loadKeys()

        StatisticsAgent.logEvent("Notificationbarcleanup_Keyword_Remove_Click")
    }
}
