/*
 * Fetches the browser navigation list through DataManager on an IO thread and hands the result, on
 * the main thread, to the view held in viewRef. A successful response with non-empty data is
 * cached in KvStore under "browserNavigations" along with a fetch timestamp, and
 * getCachedNavigations reads that copy back. Any other response, and any error, calls
 * showLoadResult instead.
 */
package com.cylerix.android.browser.ui

import android.content.Context
import com.cylerix.android.browser.net.DataManager
import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 接口: BrowserNavigations
 *
 */
class BrowserNavigationsPresenter(context: Context?, view: NavigationsView?) : BasePresenter<NavigationsView?>(view), NavigationsPresenter{

    override fun loadNavigations() {
        DataManager.instance.browserNavigations()
                .compose(viewRef?.get()?.lifecycleProvider())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cachedSearchEngines -> onNavigationsLoaded(cachedSearchEngines) },
                        { err -> onNavigationsError(err) }
                )
    }

    override fun getCachedNavigations(): BrowserNavigationsModel? {
        // Reads back the key that onNavigationsLoaded writes and returns null when nothing is
        // stored; the cast throws ClassCastException if another type sits under that key.
        return KvStore.getInstance().getObject("browserNavigations") as BrowserNavigationsModel?
    }

    private fun onNavigationsLoaded(browserNavigationsModel: BrowserNavigationsModel?) {
        if (!AdHelper.isNull(browserNavigationsModel) && browserNavigationsModel!!.success && !AdHelper.isEmpty(browserNavigationsModel.data)) {
            KvStore.getInstance().putObject("browserNavigations", browserNavigationsModel)
            // Stores the save time in epoch milliseconds.
            KvStore.getInstance().putLong("to_net_browser_navigations_last_time", System.currentTimeMillis())

            viewRef?.get()?.showNavigations(browserNavigationsModel)
        } else {
            viewRef?.get()?.showLoadResult(false)
        }
    }

    private fun onNavigationsError(err: Throwable) {
        // The error path passes true, while an unsuccessful or empty response passes false.
        viewRef?.get()?.showLoadResult(true)
        err.message
    }

}
