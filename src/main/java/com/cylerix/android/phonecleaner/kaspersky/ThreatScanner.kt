/*
 * Wraps a scan engine that checks installed apps and single files for threats, and keeps found and
 * ignored threats in a key-value store. Each scan calls initEngine, which counts one running scan.
 * The work then runs inside Observable.create on the io scheduler, and results or progress reach a
 * ScanListener on the main thread. A terminal callback calls releaseEngine, so the shared engine
 * is freed only when the count falls to zero. The full scan fills the shared scanResults list and
 * checks the cancelled flag between apps. Stored and ignored entries are matched by package name
 * for app entries and by file path otherwise.
 */
package com.cylerix.android.phonecleaner.kaspersky

import android.app.Application
import android.content.pm.ApplicationInfo
import android.text.TextUtils
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.data.ThreatInfoList
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.util.AppUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import com.scan.engine.sdk.ScanEngine
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref

/**
 * ThreatScanner - 威胁扫描引擎封装
 */
object ThreatScanner {

    /**
     * Callbacks arrive on the main thread, because every scan chain observes on
     * AndroidSchedulers.mainThread().
     */
    interface ScanListener {
        /** 扫描结果回调 */
        fun onResult(list: ArrayList<ThreatInfo>?)

        /** 扫描进度回调 */
        fun onProgress(progress: Int, total: Int, threatCount: Int)
    }

    /**
     * Set when the object is first used and set again by initEngine when it rebuilds the engine.
     */
    private var app: Application = AppContext.getInstance().application

    private var engine: ScanEngine? = null

    private var cacheDir: File? = null

    /**
     * Written from the main thread and read by emitInstalledAppScans on an io thread between apps.
     */
    private var cancelled = false

    /**
     * Only scanInstalledApps replaces this list; the io thread adds to it while cancelScan and the
     * progress callback read it.
     */
    private var scanResults: ArrayList<ThreatInfo>? = null

    private var scanDisposable: Disposable? = null

    // Scans under way: each start counts one, and the engine is released when the last one ends.
    private var runningScans = 0

    fun initEngine() {
        // Counts every call, even when an existing engine is reused, so each scan must end with
        // exactly one releaseEngine.
        runningScans++
        if (engine == null || cacheDir == null || app == null) {
            app = AppContext.getInstance().application
            cacheDir = File(app.cacheDir.absolutePath)
            // An init failure is swallowed, so the scan goes ahead with whatever engine state is
            // left.
            try {
                engine = ScanEngine()
                engine!!.init(app, cacheDir)
                engine?.isEnabled = true
            } catch (_: Throwable) {
            }
        }
    }

    fun releaseEngine() {
        // Both fields are cleared once no scan runs, so the next initEngine() builds a new engine.
        if (--runningScans > 0) return
        engine?.release()
        engine = null
        cacheDir = null
    }

    /**
     * Sets the flag polled by the full scan and returns the threats found so far, or an empty list
     * if no full scan has started.
     */
    fun cancelScan(): ArrayList<ThreatInfo> {
        cancelled = true
        return scanResults ?: arrayListOf()
    }

    fun setCancelled(cancelled: Boolean) {
        this.cancelled = cancelled
    }

    fun getScanDisposable(): Disposable? {
        return scanDisposable
    }

    fun getScanResults(): ArrayList<ThreatInfo>? {
        return scanResults
    }

    /** 扫描已安装应用（全量扫描） */
    fun scanInstalledApps(listener: ScanListener?) {
        initEngine()
        cancelled = false
        // Each full scan gets a fresh list, so results from an earlier scan are not carried over.
        scanResults = ArrayList()
        // The size is filled in on the io thread once the app list is loaded, and the main-thread
        // progress callback reads it later.
        val total = Ref.IntRef()

        val observable = Observable.create<Any> { emitInstalledAppScans(total, it) }
        // subscribeOn places the create block on the io scheduler wherever it appears in the
        // chain, and observeOn moves callbacks to the main thread.
        observable.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    setScanDisposable(d)
                }

                override fun onNext(value: Any) {
                    val index = value as Int
                    // The index starts at 0 and is emitted after that app is scanned: with 10
                    // apps, the third scanned reports (2, 10, threats so far).
                    listener?.onProgress(index, total.element, scanResults?.size ?: 0)
                }

                // A failed scan hands over the threats found so far and releases the engine.
                override fun onError(e: Throwable) {
                    e.message
                    listener?.onResult(scanResults)
                    releaseEngine()
                }

                override fun onComplete() {
                    listener?.onResult(scanResults)
                    releaseEngine()
                    // Drops the stored subscription once the final result has been delivered.
                    scanDisposable?.dispose()
                }
            })
    }

    /** 扫描单个应用 */
    fun scanApplication(
        appInfo: ApplicationInfo,
        activity: BaseActivity?,
        fragment: BaseFragment?,
        listener: ScanListener?
    ) {
        initEngine()
        // A throw while building or subscribing the chain reports an empty list instead of a
        // result.
        try {
            val observable = Observable.create<Any> { scanAppInBackground(appInfo, it) }
            // The chain ends when the page that started the scan is destroyed.
            subscribeWithLifecycle(observable, activity, fragment).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                        releaseEngine()
                    }

                    // A failed scan reaches the listener as an empty list.
                    override fun onError(e: Throwable) {
                        e.message
                        listener?.onResult(arrayListOf())
                        releaseEngine()
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onNext(value: Any) {
                        @Suppress("UNCHECKED_CAST")
                        val list = value as ArrayList<ThreatInfo>
                        // The list holds at most one threat, because scanAppInBackground checks a
                        // single package.
                        listener?.onResult(list)
                    }
                })
        } catch (_: Throwable) {
            listener?.onResult(arrayListOf())
        }
    }

    /** 扫描单个文件 */
    fun scanFile(
        filePath: String,
        activity: BaseActivity?,
        fragment: BaseFragment?,
        listener: ScanListener?
    ) {
        val filePathList = listOf(filePath)
        initEngine()
        val observable = Observable.create<Any> { scanFilePathsInBackground(filePathList, it) }
        subscribeWithLifecycle(observable, activity, fragment).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ScanResultObserver(listener))
    }

    /** 绑定页面生命周期，优先使用 activity，否则使用 fragment */
    private fun subscribeWithLifecycle(
        observable: Observable<Any>,
        activity: BaseActivity?,
        fragment: BaseFragment?
    ): Observable<Any> {
        // The activity takes precedence: when both are given, only the activity's DESTROY ends the
        // chain; with neither, the chain is returned unbound.
        return activity?.let { observable.compose(it.bindUntilEvent<Any>(ActivityEvent.DESTROY)) }
            ?: fragment?.let { observable.compose(it.bindUntilEvent<Any>(FragmentEvent.DESTROY)) }
            ?: observable
    }

    fun setScanDisposable(d: Disposable) {
        scanDisposable = d
    }

    private fun emitInstalledAppScans(total: Ref.IntRef, emitter: ObservableEmitter<Any>) {
        val appList = AppInstallReceiver.getUserAppInfos()
        // With no app list the total is 0, nothing is emitted and the stream just completes.
        total.element = appList?.size ?: 0
        var i = 0
        appList?.forEach { info ->
            if (cancelled) {
                // Once cancelled, the remaining apps are skipped; the first onComplete ends the
                // stream and the emitter drops later terminal calls.
                emitter.onComplete()
            } else {
                // Threats are added to the shared list before the index is emitted, so the
                // progress count already includes this app.
                scanPackage(info.packageName, info.appName)?.let { threat ->
                    scanResults?.add(threat)
                }
                emitter.onNext(i++)
            }
        }
        emitter.onComplete()
    }

    private fun scanAppInBackground(appInfo: ApplicationInfo, emitter: ObservableEmitter<Any>) {
        val list = arrayListOf<ThreatInfo>()
        val appPackageName = appInfo.packageName
        // The label comes from the package manager so the threat entry carries a readable app
        // name.
        scanPackage(appPackageName, appInfo.loadLabel(AppContext.getInstance().application.packageManager).toString())?.let {
            list.add(it)
        }
        emitter.onNext(list)
        emitter.onComplete()
    }

    private fun scanFilePathsInBackground(filePathList: List<String>, emitter: ObservableEmitter<Any>) {
        val list = arrayListOf<ThreatInfo>()
        filePathList.forEach { fullPath ->
            val file = File(fullPath)
            val scanResult = engine?.scanFileStatus(file)
            var threat: ThreatInfo? = null
            // A status above 0 marks a detected threat, whose name is then looked up from that
            // status.
            if (scanResult!! > 0) {
                try {
                    val virusName = engine?.getVirusName(scanResult)
                    if (virusName != null) {
                        // No package or app name is stored, so the entry is identified by its
                        // path.
                        threat = ThreatInfo(null, null, fullPath, virusName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            threat?.let { list.add(it) }
        }
        emitter.onNext(list)
        emitter.onComplete()
    }

    private fun scanPackage(packageName: String?, appName: String?): ThreatInfo? {
        var info: ThreatInfo? = null
        var file: File? = null
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // Scans the installed APK at the package's sourceDir; if the lookup fails, file
                // stays null and no threat is returned.
                file = File(
                    AppContext.getInstance().application.packageManager.getApplicationInfo(packageName!!, 0).sourceDir
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val result = engine?.scanApk(file)
        // A threat is reported only when the APK was found, the status is above 0 and the engine
        // returns a virus name.
        if (file != null && result!! > 0) {
            try {
                val virusName = engine?.getVirusName(result)
                if (virusName != null) {
                    info = ThreatInfo(packageName, appName, file.absolutePath, virusName)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return info
    }

    @JvmStatic
    fun saveScanResults(scanResults: ArrayList<ThreatInfo>?, isForce: Boolean) {
        // Only an empty list returns early; a null list still goes on, so with isForce the stored
        // list is cleared and saved empty.
        if (scanResults?.isEmpty() == true) {
            return
        }
        val savedList = KvStore.getInstance().getObject("scan_threat_info_list_new") as ThreatInfoList? ?: ThreatInfoList()
        if (savedList.list == null) {
            savedList.list = arrayListOf()
        }
        if (isForce) {
            savedList.list?.clear()
        }
        scanResults?.forEach {
            var isExist: Boolean
            if (savedList.list == null) {
                isExist = false
            } else {
                isExist = false
                for (leak in savedList.list!!) {
                    // The stored entry's own type decides the key: package name for app entries,
                    // file path for file entries.
                    if (if (leak.isApplication) leak.packageName == it.packageName else leak.fileFullPath == it.fileFullPath) {
                        isExist = true
                    }
                }
            }
            if (!isExist) {
                // New threats go to the front: a stored [A] plus new [B, C] becomes [C, B, A].
                savedList.list?.add(0, it)
            }
        }
        KvStore.getInstance().putObject("scan_threat_info_list_new", savedList)
    }

    fun getUnignoredThreats(): ArrayList<ThreatInfo> {
        val result = arrayListOf<ThreatInfo>()
        val savedList = KvStore.getInstance().getObject("scan_threat_info_list_new") as ThreatInfoList?
        val ignores = getIgnoredThreats()
        // An entry is dropped when it matches an ignored entry, or when its app is no longer
        // installed or its file no longer exists.
        savedList?.list?.forEach { applicationLeak ->
            val isIgnored = ignores.any {
                if (it.isApplication) it.packageName == applicationLeak.packageName else it.fileFullPath == applicationLeak.fileFullPath
            }
            if (!isIgnored) {
                if (applicationLeak.isApplication) {
                    if (AppUtils.isAppInstalled(null, applicationLeak.packageName)) {
                        result.add(applicationLeak)
                    }
                } else {
                    if (FileUtils.isFileExist(applicationLeak.fileFullPath)) {
                        result.add(applicationLeak)
                    }
                }
            }
        }
        return result
    }

    /**
     * Entries whose app has been uninstalled or whose file is gone are left out, although they
     * stay in storage.
     */
    fun getIgnoredThreats(): ArrayList<ThreatInfo> {
        val result = arrayListOf<ThreatInfo>()
        val ignoredList = KvStore.getInstance().getObject("ignore_threat_info_list_new") as ThreatInfoList?
        ignoredList?.list?.forEach { ignoreInfo ->
            if (ignoreInfo.isApplication) {
                if (AppUtils.isAppInstalled(null, ignoreInfo.packageName)) {
                    result.add(ignoreInfo)
                }
            } else {
                if (FileUtils.isFileExist(ignoreInfo.fileFullPath)) {
                    result.add(ignoreInfo)
                }
            }
        }
        return result
    }

    @JvmStatic
    fun deleteThreatFile(threat: ThreatInfo): Boolean {
        // Removes the threat's file; a failure counts as not removed.
        return try {
            FileUtils.deleteFile(FileUtils.toFile(threat.fileFullPath))
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun ignoreThreat(threatInfo: ThreatInfo?) {
        if (threatInfo == null) {
            return
        }
        // Newest first, one entry per package or path; an existing match leaves the list unchanged
        // but it is still written back.
        val ignoredList = KvStore.getInstance().getObject("ignore_threat_info_list_new") as ThreatInfoList? ?: ThreatInfoList()
        if (ignoredList.list == null) {
            ignoredList.list = arrayListOf()
        }
        var isExist = false
        ignoredList.list?.forEach {
            if (if (it.isApplication) it.packageName == threatInfo.packageName else it.fileFullPath == threatInfo.fileFullPath) {
                isExist = true
            }
        }
        if (!isExist) {
            ignoredList.list?.add(0, threatInfo)
        }
        KvStore.getInstance().putObject("ignore_threat_info_list_new", ignoredList)
    }

    @JvmStatic
    fun unignoreThreat(threatInfo: ThreatInfo?) {
        if (threatInfo == null) {
            return
        }
        val ignoredList = KvStore.getInstance().getObject("ignore_threat_info_list_new") as ThreatInfoList?
        if (!AdHelper.isNotEmpty(ignoredList?.list)) {
            return
        }
        var deletePos = -1
        var pos = 0
        ignoredList?.list?.forEach {
            val isExist = if (it.isApplication) {
                it.packageName == threatInfo.packageName
            } else {
                it.fileFullPath == threatInfo.fileFullPath
            }
            if (isExist) {
                // Keeps the last match, so only one entry is removed: with matches at positions 0
                // and 2, position 2 goes.
                deletePos = pos
            }
            pos++
        }
        if (-1 != deletePos && ignoredList != null) {
            ignoredList.list?.removeAt(deletePos)
        }
        KvStore.getInstance().putObject("ignore_threat_info_list_new", ignoredList)
    }
}
