/*
 * Maintains three local junk-path libraries (app cache, ad cache and shared-preference cache) in a
 * database, refreshes them from the server, and answers path queries against them. On first
 * construction it copies a bundled path database from assets. checkUpdate then builds each
 * library's current version, falling back to bundled JSON assets, and sends the three versions in
 * one combined server request whose replies go to a GarbageUpdateListener. saveGarbage and
 * saveSpGarbage replace a library's rows and record its new version in the key-value store. The
 * query methods read rows back, attach localized type names and prefix relative paths with the
 * storage root.
 */
package com.cylerix.android.phonecleaner.util

import com.alibaba.fastjson.JSON
import com.android.pelrivik.language.LanguageUtil
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.DataManager
import com.cylerix.android.phonecleaner.data.local.helper.AggregationGarbageHelper
import com.cylerix.android.phonecleaner.data.local.helper.MulteLanguageDaoHelper
import com.cylerix.android.phonecleaner.data.model.AggregationGarbageModel
import com.cylerix.android.phonecleaner.data.model.AggregationSpGarbageModel
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData
import com.pelrivik.android.base.net.model.ResponseModel
import com.jalvator.ads.optAdApi.AdHelper as EmptyUtils
import com.pelrivik.android.base.AppContext as BaseApp
import com.pelrivik.android.base.utils.KvStore as SPHelper
import com.cylerix.android.phonecleaner.util.storage.StorageUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

class AggregationGarbageManager {

    private var garbageHelper: AggregationGarbageHelper? = null
    private var languageHelper: MulteLanguageDaoHelper? = null
    /**
     * Set when an update starts, and checkUpdate does nothing while it is true. Here it is cleared
     * only by onError of the local loads or by setRequesting(false).
     */
    private var requesting: Boolean = false

    /**
     * The JVM initializes this holder on first access to instance, so construction, including the
     * asset copy, happens lazily and once.
     */
    private object SingletonHolder {
        val instance = AggregationGarbageManager()
    }

    /**
     * Streams the bundled apppathes.db asset into the app's database directory in 1 KB chunks,
     * overwriting any file already there. The version key is written only after the full copy and
     * flush succeed. A failed copy therefore leaves the stored version below 9, and the copy is
     * retried on the next construction.
     */
    private fun copyAppPathDb() {
        var `is`: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            `is` = BaseApp.getInstance().context.assets.open("apppathes.db")
            fos = FileOutputStream(BaseApp.getInstance().context.getDatabasePath("apppathes.db"))
            val buffer = ByteArray(1024)
            var length: Int
            length = `is`.read(buffer)
            while (length > 0) {
                fos.write(buffer, 0, length)
                length = `is`.read(buffer)
            }
            fos.flush()
            SPHelper.getInstance().putInt("app_cache_db_version", 9)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closes whichever streams were opened; either may still be null if opening failed.
            try {
                fos?.close()
                `is`?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    init {
        val dbVersion = SPHelper.getInstance().getInt("app_cache_db_version", 0)
        // A stored 0 (never copied) or any value under 9 triggers the copy, which runs before the
        // helpers are created.
        if (dbVersion < 9) {
            copyAppPathDb()
        }
        garbageHelper = AggregationGarbageHelper()
        languageHelper = MulteLanguageDaoHelper()
        DatabaseInitializer(BaseApp.getInstance().context)
        val map = HashMap<String, List<AggregationGarbageModel>>()
    }

    /**
     * 缓存配置更新
     */
    @Synchronized
    fun updateGarbage(forceUpdate: Boolean) {
        // Refreshes when forced or when NotificationUtils reports that last_update_aggregation
        // changed. @Synchronized serializes callers, but the work itself is asynchronous, so the
        // requesting flag is what stops overlapping updates.
        if (forceUpdate || NotificationUtils.hasValueChanged("last_update_aggregation")) {
            checkUpdate()
        }
    }

    fun setRequesting(requesting: Boolean) {
        this.requesting = requesting
    }

    /**
     * Returns at once. The three local loads run on io threads and are zipped, then their versions
     * drive one combined server request, and results arrive through GarbageUpdateListener.
     */
    private fun checkUpdate() {
        if (requesting) {
            return
        }
        requesting = true
        // A missing helper yields -1L, which makes loadGarbageConfig fall back to the bundled
        // asset.
        val garbageObservable = Observable.create(ObservableOnSubscribe<AggregationGarbage> { emitter ->
            val version = garbageHelper?.garbageVersion ?: -1L
            val config = loadGarbageConfig(version, "app_cache_config.json")
            emitter.onNext(config)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()) // 将当前被观察者发送的事件指定到io线程
        val adsGarbageObservable = Observable.create(ObservableOnSubscribe<AggregationGarbage> { emitter ->
            val version = garbageHelper?.adsGarbageVersion ?: -1L
            val config = loadGarbageConfig(version, "ads_garbage_library.json")
            emitter.onNext(config)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()) // 将当前被观察者发送的事件指定到io线程
        val spGarbageObservable = Observable.create(ObservableOnSubscribe<AggregationGarbage> { emitter ->
            val version = garbageHelper?.spGarbageVersion ?: -1L
            val config = loadGarbageConfig(version, "app_sp_cache_config.json")
            emitter.onNext(config)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()) // 将当前被观察者发送的事件指定到io线程

        // zip emits once, after all three loads have emitted, so the list is always ordered [app
        // cache, ads, sp], and onNext relies on those indices.
        Observable.zip(garbageObservable, adsGarbageObservable, spGarbageObservable, Function3<AggregationGarbage, AggregationGarbage, AggregationGarbage, MutableList<AggregationGarbage>> { garbage, adsGarbage, spGarbage ->
            mutableListOf(garbage, adsGarbage, spGarbage)
        }).subscribeOn(Schedulers.io()).subscribe(object : Observer<List<AggregationGarbage>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(t: List<AggregationGarbage>) {
                if (t.size >= 3) {
                    val version = t[0].version
                    val adsVersion = t[1].version
                    val spVersion = t[2].version
                    // The listener gets all three local configs plus the app and ads versions;
                    // spVersion goes only to the request. The nested zip pairs both server replies
                    // through pairResponses and passes them to dispatchAggregationResult. An error
                    // in either request goes to onAggregationError.
                    val listener: GarbageUpdateCallback = GarbageUpdateListener(t, this@AggregationGarbageManager, version, adsVersion)
                    // 请求服务端的缓存库及sp缓存库
                    Observable.zip(
                        DataManager.getInstance().getAggregationGarbage(version, adsVersion).subscribeOn(Schedulers.io()),
                        DataManager.getInstance().getSpGarbage(spVersion).subscribeOn(Schedulers.io()),
                        BiFunction(::pairResponses)
                    ).subscribeOn(Schedulers.io())
                        .subscribe({ dispatchAggregationResult(listener, it) }, { onAggregationError(listener, it) })
                }
            }

            // Only a failure of the local loads lands here, so requesting is cleared to allow a
            // retry. Server outcomes are reported through the listener instead.
            override fun onError(e: Throwable) {
                e.message
                e.printStackTrace()
                requesting = false
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * Replaces all rows of one library type: it deletes the existing rows, flattens the nested map
     * into one model per path, inserts them, then stores garbage.version under the type's key.
     * Example: type 1 with {"com.a": {"cache": ["/a", "/b"]}} yields two rows, each with
     * pkgNameOrType com.a and cacheType cache. Any type other than 1 or 2 deletes the rows,
     * inserts an empty list and records no version.
     */
    fun saveGarbage(garbage: AggregationGarbage, version: Long, type: Int) {
        val modelList = ArrayList<AggregationGarbageModel>()
        garbageHelper?.deleteByType(type)
        when (type) {
            1 -> {
                val cacheLibrary = garbage.library
                for ((pkgNameOrType, map) in cacheLibrary) {
                    for ((cacheType, paths) in map) {
                        for (path in paths) {
                            val model = AggregationGarbageModel()
                            model.pkgNameOrType = pkgNameOrType
                            model.cacheType = cacheType
                            model.path = path
                            model.type = type
                            modelList.add(model)
                        }
                    }
                }
            }
            //广告垃圾
            2 -> {
                val cacheLibrary = garbage.library
                // The ads library is keyed the other way round: the outer key is the cacheType and
                // the inner key is the package or type.
                for ((cacheType, map) in cacheLibrary) {
                    for ((pkgNameOrType, paths) in map) {
                        for (path in paths) {
                            val model = AggregationGarbageModel()
                            model.pkgNameOrType = pkgNameOrType
                            model.cacheType = cacheType
                            model.path = path
                            model.type = type
                            modelList.add(model)
                        }
                    }
                }
            }
            else -> {
            }
        }
        garbageHelper?.insertGarbage(modelList, type)
        when (type) {
            1 -> SPHelper.getInstance().putLong("version_garbage", garbage.version)
            //广告垃圾
            2 -> SPHelper.getInstance().putLong("version_ads_garbage", garbage.version)
            else -> {
            }
        }
    }

    /**
     * Runs the same delete, flatten and insert cycle as type 1 of saveGarbage, but for the sp
     * table, whose models carry no type. The version is stored under version_sp_garbage.
     */
    fun saveSpGarbage(garbage: AggregationGarbage, version: Long) {
        val modelList = ArrayList<AggregationSpGarbageModel>()
        garbageHelper?.deleteSpGarbage()
        val libraryMap = garbage.library
        for ((pkgNameOrType, typeMap) in libraryMap) {
            for ((cacheType, paths) in typeMap) {
                for (path in paths) {
                    val model = AggregationSpGarbageModel()
                    model.pkgNameOrType = pkgNameOrType
                    model.cacheType = cacheType
                    model.path = path
                    modelList.add(model)
                }
            }
        }
        garbageHelper?.insertSpGarbage(modelList)
        SPHelper.getInstance().putLong("version_sp_garbage", garbage.version)
    }

    /**
     * Builds the local config whose version is sent to the server. With version -1L the bundled
     * asset is parsed, and its result gets localVersion -1. Any read or parse error drops to an
     * empty config carrying the given version. Example: a stored version 7 gives a config with
     * version 7 and no library, while -1 with a readable asset declaring version 3 gives version 3
     * and localVersion -1.
     */
    private fun loadGarbageConfig(version: Long, name: String): AggregationGarbage {
        var cacheConfig: AggregationGarbage? = null
        if (version == -1L) {
            try {
                val strBuffer = StringBuffer()
                val assetsManager = BaseApp.getInstance().context.assets
                // 读取assets中的缓存配置及版本
                val `is` = assetsManager.open(name)
                val buffer = ByteArray(1024 * 4)
                var len: Int
                len = `is`.read(buffer)
                while (-1 != len) {
                    strBuffer.append(String(buffer, 0, len))
                    len = `is`.read(buffer)
                }
                val resJson = strBuffer.toString()
                cacheConfig = AggregationGarbage()
                val resJsonObj = JSONObject(resJson)
                cacheConfig.is_latest = resJsonObj.getBoolean("is_latest")
                cacheConfig.version = resJsonObj.getLong("version")
                // The library object is re-serialized and parsed by fastjson into the nested
                // ArrayMap shape declared by GarbageMapTypeToken.
                val library = JSON.parseObject(resJsonObj.getJSONObject("library").toString(), GarbageMapTypeToken())
                cacheConfig.library = library
            } catch (e: Exception) {
                e.message
                cacheConfig = null
            }

        }
        if (cacheConfig == null) {
            cacheConfig = AggregationGarbage()
            cacheConfig.version = version
        } else {
            cacheConfig.localVersion = version
        }
        return cacheConfig
    }

    /**
     * Returns the package's cache rows with localized type names and root-prefixed paths,
     * collected into a KeyedPathSet keyed by path. A null query result becomes an empty list. Any
     * Throwable, including one from the storage or language lookups, returns null.
     */
    fun getAppCacheList(packageName: String): List<AggregationGarbageModel>? {
        try {
        val dirPrefix = StorageUtils.getSDCardRootPath()
        val multeLanguageKey = LanguageUtil.getInstance().getLanguageKey()
        var modelList = garbageHelper?.queryAppCacheByPkg(packageName)
        var list = if(modelList != null) ArrayList<AggregationGarbageModel>(modelList) else null
        StringBuilder().append(
            "AggregationGarbage ,queryAppCachesByPackage: ").append(list?.size).toString()
        if (list == null) list = ArrayList()
        val denseCachePaths = getDenseCachePaths(list, dirPrefix, multeLanguageKey)
        return denseCachePaths.values()
        } catch (e: Throwable) {
            return null
        }
    }

    /**
     * 获取应用的sp缓存路径
     */
    fun getSpCachePaths(packageName: String, cacheType: String?): List<String> {
        // Returns plain path strings for the package and cache type. Null rows are skipped, and
        // the stored models are edited in place.
        val dirPrefix = StorageUtils.getSDCardRootPath()
        val spCachePathes = garbageHelper?.queryAppSpCacheByCacheType(packageName, cacheType)
        val pathes = ArrayList<String>()
        spCachePathes?.forEach { model ->
            if (model != null) {
                val modelFile = File(model.path)
                // A path is prefixed only when it does not exist as stored and is not already
                // prefixed. Example: with root /storage/emulated/0, a missing /Android/data/x
                // becomes /storage/emulated/0/Android/data/x, while an existing path is kept as it
                // is.
                if (!modelFile.exists()) {
                    if (!model.path.startsWith(dirPrefix)) {
                        model.path = dirPrefix + model.path
                    }
                }
                pathes.add(model.path)
            }
        }
        return pathes
    }

    /**
     * 获取广告缓存路径
     */
    fun getAdCaches(type: String?): List<AggregationGarbageModel>? {
        var adCachesTitle = ""
        val multeLanguageKey = LanguageUtil.getInstance().getLanguageKey()
        if (multeLanguageKey != "") {
            adCachesTitle = languageHelper?.queryByMulteLanguageKey(multeLanguageKey, "Cache")
                    ?: BaseApp.getInstance().context.resources.getString(R.string.whitelist_Cache)
        }
        val dirPrefix = StorageUtils.getSDCardRootPath()
        // typeName is looked up once for the requested type and set on every returned row.
        val typeName = languageHelper?.queryByMulteLanguageKey(multeLanguageKey, type)
        val adCacheList = garbageHelper?.queryAdCacheByCacheType(type)
        // Paths follow the same exists-then-prefix rule as getSpCachePaths, and null rows stay in
        // the returned list.
        adCacheList?.forEach {
            if (it != null) {
                val modelFile = File(it.path)
                if (!modelFile.exists()) {
                    if (!it.path.startsWith(dirPrefix)) {
                        it.path = dirPrefix + it.path
                    }
                }
            }
            it?.cacheTypeName = typeName
        }
        return adCacheList
    }

    /**
     * 获取广告缓存分类
     */
    fun listAdCacheTypes(): List<String>? {
        // Only this query recreates a missing helper; the other query methods skip the database
        // when it is absent.
        if (garbageHelper == null) {
            garbageHelper = AggregationGarbageHelper()
        }
        return garbageHelper?.listAdCacheType()
    }

    /**
     * 获取文件夹路径分类
     */
    fun getSpPathTypes(packageName: String?, queryType: String): List<String>? {
        return garbageHelper?.querySpPathType(packageName, queryType)
    }

    companion object {
        @JvmStatic
        val instance: AggregationGarbageManager
            get() = SingletonHolder.instance
    }

    /**
     * Localizes and prefixes each non-null model in place, then adds it to a set that reads the
     * key through the path lambda, so the prefixed path becomes the key. Example: root
     * /storage/emulated/0 and path /Android/data/x give the key
     * /storage/emulated/0/Android/data/x.
     */
    private fun getDenseCachePaths(
        srcList: List<AggregationGarbageModel>,
        dirPrefix: String,
        multeLanguageKey: String
    ): KeyedPathSet<AggregationGarbageModel> {
        val set = KeyedPathSet<AggregationGarbageModel>({t -> t.path})
        if (EmptyUtils.isNotEmpty(srcList)) {
            for (model in srcList) {
                //替换缓存类型 本地化语言
                if (model == null) {
                    continue
                }
                //依据本地化语言匹配对应的多语言 对title处理
                model.cacheTypeName = languageHelper?.queryByMulteLanguageKey(multeLanguageKey, model.cacheType)
                model.toCacheString()
                // An empty path is added unchanged. A path that already starts with the root is
                // not prefixed again, so running this twice on the same model does not double the
                // prefix.
                if (EmptyUtils.isNotEmptyText(model.path)) {
                    if (!model.path.startsWith(dirPrefix)) {
                        model.path = dirPrefix + model.path
                    }
                }
                set.add(model)
            }
        }
        return set
    }
}

/**
 * Combiner for the nested zip: it keeps both server replies together so they are judged as one
 * result.
 */
private fun pairResponses(
    garbage: ResponseModel<AggregationGarbageData>,
    spGarbage: ResponseModel<AggregationGarbage>
): Pair<ResponseModel<AggregationGarbageData>, ResponseModel<AggregationGarbage>> = Pair(garbage, spGarbage)

/** Hands the server's garbage and sp-garbage libraries to the listener; an empty or failed reply counts as a failure. */
private fun dispatchAggregationResult(
    listener: GarbageUpdateCallback,
    result: Pair<ResponseModel<AggregationGarbageData>, ResponseModel<AggregationGarbage>>
) {
    val garbage = result.first
    val spGarbage = result.second
    if (garbage.success && garbage.data != null && spGarbage.success && spGarbage.data != null) {
        // Both libraries reach the listener before onSuccess. If either reply is unsuccessful or
        // empty, only onFailure is called and neither library is handed over.
        listener.onDataUpdated(garbage.data)
        listener.onGarbageUpdated(spGarbage.data)
        listener.onSuccess()
    } else {
        listener.onFailure()
    }
}

/**
 * Any error from either server request is reported as a plain failure.
 */
private fun onAggregationError(listener: GarbageUpdateCallback, throwable: Throwable) {
    listener.onFailure()
    throwable.message
}
