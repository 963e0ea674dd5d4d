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

    interface ScanListener {
        /** 扫描结果回调 */
        fun onResult(list: ArrayList<ThreatInfo>?)

        /** 扫描进度回调 */
        fun onProgress(progress: Int, total: Int, threatCount: Int)
    }

    private var app: Application = AppContext.getInstance().application

    private var engine: ScanEngine? = null

    private var cacheDir: File? = null

    private var cancelled = false

    private var scanResults: ArrayList<ThreatInfo>? = null

    private var scanDisposable: Disposable? = null

    fun initEngine() {
        // The engine is rebuilt whenever engine or cacheDir is null, so a scan after
        // releaseEngine() gets a fresh instance.
        if (engine == null || cacheDir == null || app == null) {
            app = AppContext.getInstance().application
            cacheDir = File(app.cacheDir.absolutePath)
            // Any failure during setup is swallowed, so later calls must cope with engine being
            // null.
            try {
                engine = ScanEngine()
                engine!!.init(app, cacheDir)
                engine?.isEnabled = true
            } catch (_: Throwable) {
            }
        }
    }

    fun releaseEngine() {
        // Both fields are cleared so the next initEngine() builds a new engine.
        engine?.release()
        engine = null
        cacheDir = null
    }

    /**
     * This only raises the flag that the emit loop checks. It returns the threats gathered so far,
     * or an empty list if no scan has started.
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
        // The list is replaced for each scan, and onProgress reports its current size as the
        // threat count.
        scanResults = ArrayList()
        // This is filled in on the scanning side before the first index is emitted, so onProgress
        // always sees the final total.
        val total = Ref.IntRef()

        val h = Observable.create<Any> { emitInstalledAppScans(total, it) }
        h.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    setScanDisposable(d)
                }

                override fun onNext(o: Any) {
                    // Indices are zero-based and emitted after each app is scanned. With 10 apps,
                    // progress runs 0..9 against a total of 10.
                    val index = o as Int
                    listener?.onProgress(index, total.element, scanResults?.size ?: 0)
                }

                // A failed scan hands over the threats found so far and releases the engine.
                override fun onError(e: Throwable) {
                    e.message
                    listener?.onResult(scanResults)
                    releaseEngine()
                }

                // Results are handed over before the engine is released, and the stored disposable
                // is disposed after that.
                override fun onComplete() {
                    listener?.onResult(scanResults)
                    releaseEngine()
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
        try {
            val h = Observable.create<Any> { scanAppInBackground(appInfo, it) }
            // Lifecycle binding applies to h itself, and the chain below subscribes separately.
            subscribeWithLifecycle(h, activity, fragment)
            h.observeOn(AndroidSchedulers.mainThread())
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

                    override fun onNext(o: Any) {
                        @Suppress("UNCHECKED_CAST")
                        val list = o as ArrayList<ThreatInfo>
                        listener?.onResult(list)
                    }
                })
        } catch (_: Throwable) {
            // Setup failures still reach the listener, as an empty list.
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
        val h = Observable.create<Any> { scanFilePathsInBackground(filePathList, it) }
        subscribeWithLifecycle(h, activity, fragment)
        h.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(ScanResultObserver(listener))
    }

    /** 绑定页面生命周期，优先使用 activity，否则使用 fragment */
    private fun subscribeWithLifecycle(
        h: Observable<*>,
        activity: BaseActivity?,
        fragment: BaseFragment?
    ) {
        // The activity wins when both are given. With neither, nothing is bound.
        activity?.let { h.compose(it.bindToLifecycle<Any>()) }
            ?: fragment?.let { h.compose(it.bindToLifecycle<Any>()) }
    }

    fun setScanDisposable(d: Disposable) {
        scanDisposable = d
    }

    private fun emitInstalledAppScans(total: Ref.IntRef, it: ObservableEmitter<Any>) {
        val appList = AppInstallReceiver.getUserAppInfos()
        total.element = appList?.size ?: 0
        var i = 0
        appList?.forEach { info ->
            if (cancelled) {
                it.onComplete()
            } else {
                scanPackage(info.packageName, info.appName)?.let { threat ->
                    scanResults?.add(threat)
                }
                it.onNext(i++)
            }
        }
        it.onComplete()
    }

    private fun scanAppInBackground(appInfo: ApplicationInfo, it: ObservableEmitter<Any>) {
        val list = arrayListOf<ThreatInfo>()
        val appPackageName = appInfo.packageName
        scanPackage(appPackageName, appInfo.loadLabel(AppContext.getInstance().application.packageManager).toString())?.let {
            list.add(it)
        }
        it.onNext(list)
        it.onComplete()
    }

    private fun scanFilePathsInBackground(filePathList: List<String>, it: ObservableEmitter<Any>) {
        val list = arrayListOf<ThreatInfo>()
        filePathList.forEach { fullPath ->
            val file = File(fullPath)
            val scanResult = engine?.scanFileStatus(file)
            var threat: ThreatInfo? = null
            // A positive status means a detection, and the same value is the key for getVirusName.
            if (scanResult!! > 0) {
                try {
                    val virusName = engine?.getVirusName(scanResult)
                    if (virusName != null) {
                        // File threats carry no package or app name, so they are matched by path.
                        threat = ThreatInfo(null, null, fullPath, virusName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            threat?.let { list.add(it) }
        }
        it.onNext(list)
        it.onComplete()
    }

    private fun scanPackage(packageName: String?, appName: String?): ThreatInfo? {
        var info: ThreatInfo? = null
        var file: File? = null
        // If the name is empty or the lookup fails, file stays null and any scan result is
        // discarded below.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                file = File(
                    AppContext.getInstance().application.packageManager.getApplicationInfo(packageName!!, 0).sourceDir
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val result = engine?.scanApk(file)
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
        // Only an empty list returns early. A null list with isForce still clears and rewrites the
        // stored list.
        if (scanResults?.isEmpty() == true) {
            return
        }
        val ob = KvStore.getInstance().getObject("scan_threat_info_list_new") as ThreatInfoList? ?: ThreatInfoList()
        if (ob.list == null) {
            ob.list = arrayListOf()
        }
        if (isForce) {
            ob.list?.clear()
        }
        scanResults?.forEach {
            var isExist: Boolean
            if (ob.list == null) {
                isExist = false
            } else {
                isExist = false
                for (leak in ob.list!!) {
                    // Entries are matched by package when the stored entry is an application, and
                    // by file path otherwise.
                    if (if (leak.isApplication) leak.packageName == it.packageName else leak.fileFullPath == it.fileFullPath) {
                        isExist = true
                    }
                }
            }
            if (!isExist) {
                // New entries go to the front. Saving [A, B] into an empty store yields [B, A].
                ob.list?.add(0, it)
            }
        }
        KvStore.getInstance().putObject("scan_threat_info_list_new", ob)
    }

    /**
     * The stored list is left unchanged. Ignored entries, uninstalled apps and missing files are
     * only dropped from the returned copy.
     */
    fun getUnignoredThreats(): ArrayList<ThreatInfo> {
        val result = arrayListOf<ThreatInfo>()
        val leaksList = KvStore.getInstance().getObject("scan_threat_info_list_new") as ThreatInfoList?
        // Ignored entries whose app or file is gone are already left out here, so they no longer
        // hide anything.
        val ignores = getIgnoredThreats()
        leaksList?.list?.forEach { applicationLeak ->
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
    fun isThreatFileValid(threat: ThreatInfo): Boolean {
        // Removes the threat's file; a failure counts as not removed.
        return try {
            FileUtils.checkFile(FileUtils.toFile(threat.fileFullPath))
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun ignoreThreat(threatInfo: ThreatInfo?) {
        if (threatInfo == null) {
            return
        }
        val ob = KvStore.getInstance().getObject("ignore_threat_info_list_new") as ThreatInfoList? ?: ThreatInfoList()
        if (ob.list == null) {
            ob.list = arrayListOf()
        }
        var isExist = false
        ob.list?.forEach {
            // This uses the same matching rule as saveScanResults, so one app or path is ignored
            // only once.
            if (if (it.isApplication) it.packageName == threatInfo.packageName else it.fileFullPath == threatInfo.fileFullPath) {
                isExist = true
            }
        }
        if (!isExist) {
            ob.list?.add(0, threatInfo)
        }
        KvStore.getInstance().putObject("ignore_threat_info_list_new", ob)
    }

    @JvmStatic
    fun unignoreThreat(threatInfo: ThreatInfo?) {
        if (threatInfo == null) {
            return
        }
        val ob = KvStore.getInstance().getObject("ignore_threat_info_list_new") as ThreatInfoList?
        // A missing or empty store returns without writing anything.
        if (!AdHelper.isNotEmpty(ob?.list)) {
            return
        }
        var deletePos = -1
        var pos = 0
        ob?.list?.forEach {
            val isExist = if (it.isApplication) {
                it.packageName == threatInfo.packageName
            } else {
                it.fileFullPath == threatInfo.fileFullPath
            }
            if (isExist) {
                // Only the last match is kept, so a single entry is removed per call.
                deletePos = pos
            }
            pos++
        }
        if (-1 != deletePos && ob != null) {
            ob.list?.removeAt(deletePos)
        }
        KvStore.getInstance().putObject("ignore_threat_info_list_new", ob)
    }
}
