/*
 * Keeps four whitelists, types 1 to 4, in a local database through AggregationWhiteListHelper, and
 * records each list's version in KvStore. refreshWhiteListsIfNeeded starts fetchWhiteLists, which
 * reads the four local versions on io threads. A version of -1 makes it load a bundled asset JSON
 * instead. It zips the four results into a map keyed by the KvStore version keys, then sends the
 * four versions to the server and passes the reply or error to dispatchWhiteList or
 * onWhiteListError with an AggregationWhiteListCallback. The syncing flag keeps fetches from
 * overlapping.
 */
package com.cylerix.android.phonecleaner.util

import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.local.helper.AggregationWhiteListHelper
import com.cylerix.android.phonecleaner.data.model.AggregationWhitelistModel
import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteList
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class WhiteListManager {
    /**
     * Set true when a fetch starts, and while true fetchWhiteLists returns at once. In this class
     * only setSyncing clears it, and the zip's onError calls setSyncing.
     */
    private var syncing = false
    /**
     * Every access goes through a safe call, so a null helper makes saves do nothing, queries
     * return null and loaders treat the version as -1.
     */
    private var helper: AggregationWhiteListHelper? = AggregationWhiteListHelper()
    /**
     * The nested object is initialised on first access to instance, giving one shared manager.
     */
    private object InstanceHolder{
        val instance = WhiteListManager()
    }
    /**
     * The member forms forward to the companion's static versions, passing this manager.
     */
    fun setSyncing(syncing: Boolean) = setSyncing(this, syncing)

    fun saveWhiteList(data: AggregationWhiteList, time: Long, type: Int) = saveWhiteList(this, data, time, type)

    companion object {
        @JvmStatic
        val instance: WhiteListManager?
            get() = InstanceHolder.instance

        @JvmStatic
        fun setSyncing(instance: WhiteListManager, syncing: Boolean) {
            instance.syncing = syncing
        }

        // Builds one model per library entry, tagged with type, and inserts them through the
        // helper. It then stores data.version under the KvStore key for that type. Example: with
        // type 2 an entry "x" is stored with path PRE_FILE_SDCARD + "x", and the version goes
        // under garbage_whitelist.
        @JvmStatic
        fun saveWhiteList(
            instance: WhiteListManager,
            data: AggregationWhiteList,
            time: Long,
            type: Int
        ) {
            //保存白名单库到数据库
            val list: ArrayList<AggregationWhitelistModel> = ArrayList()

            for (packageName in data.library) {
                val model = AggregationWhitelistModel()
                // types 1 and 3 hold package names, the others hold paths on the sd card
                if (1 != type && 3 != type) {
                    // Every type other than 1 and 3 gets the prefix, including types outside 1 to
                    // 4.
                    model.path = StorageConstants.PRE_FILE_SDCARD + packageName
                } else {
                    model.path = packageName
                }
                model.type = type
                list.add(model)
            }
            val listSize = list.size
            // The insert runs before the version write, so if it throws, the stored version keeps
            // its old value.
            instance.helper?.insertWhiteList(list, type)
            // These keys match the map keys built by combineWhiteLists. A type outside 1 to 4 is
            // inserted but records no version.
            when (type) {
                1 -> {
                    KvStore.getInstance().putLong(
                        "version_garbage_package_whitelist",
                        data.version
                    )
                }
                2 -> {
                    KvStore.getInstance().putLong(
                        "garbage_whitelist",
                        data.version
                    )
                }
                3 -> {
                    KvStore.getInstance().putLong(
                        "ads_garbage_package_whitelist",
                        data.version
                    )
                }
                4 -> {
                    KvStore.getInstance().putLong(
                        "ads_garbage_whitelist",
                        data.version
                    )
                }
            }
        }

        // Keys the four loaded lists by the same names saveWhiteList uses for versions, so onNext
        // can look each one up by name.
        private fun combineWhiteLists(
            garbagePackageWhiteList: AggregationWhiteList,
            garbageWhiteList: AggregationWhiteList,
            adsGarbagePackageWhiteList: AggregationWhiteList,
            adsGarbageWhiteList: AggregationWhiteList
        ): HashMap<String, AggregationWhiteList?> {
            val hashMap: HashMap<String, AggregationWhiteList?> = HashMap()

            hashMap["version_garbage_package_whitelist"] =
                garbagePackageWhiteList
            hashMap["garbage_whitelist"] = garbageWhiteList
            hashMap["ads_garbage_package_whitelist"] =
                adsGarbagePackageWhiteList
            hashMap["ads_garbage_whitelist"] = adsGarbageWhiteList

            return hashMap
        }

        // Reads the type 1 version from the helper, treating null as -1, so that readWhiteListFile
        // falls back to the bundled asset. It emits exactly one item and then completes, which zip
        // needs to pair one value from each source.
        private fun loadGarbagePackageWhiteList(instance: WhiteListManager, e: ObservableEmitter<AggregationWhiteList>) {
            var version = instance.helper?.garbagePackageWhiteListVersion
            if (version == null) {
                version = -1L
            }
            val data = instance.readWhiteListFile(version, "app_whitelist_config.json")
            e.onNext(data)
            e.onComplete()
        }

        // Same as above for the type 2 version with whitelist_config.json.
        private fun loadGarbageWhiteList(instance: WhiteListManager, e: ObservableEmitter<AggregationWhiteList>) {
            var version = instance.helper?.garbageWhiteListVersion
            if (version == null) {
                version = -1L
            }
            val data = instance.readWhiteListFile(version, "whitelist_config.json")
            e.onNext(data)
            e.onComplete()
        }

        // Same as above for the type 3 version with its ads package asset.
        private fun loadAdsGarbagePackageWhiteList(instance: WhiteListManager, e: ObservableEmitter<AggregationWhiteList>) {
            var version = instance.helper?.adsGarbagePackageWhiteListVersion
            if (version == null) {
                version = -1L
            }
            val data = instance.readWhiteListFile(
                version,
                "ads_garbage_package_whitelist_config.json"
            )
            e.onNext(data)
            e.onComplete()
        }

        // Same as above for the type 4 version with its ads asset.
        private fun loadAdsGarbageWhiteList(instance: WhiteListManager, e: ObservableEmitter<AggregationWhiteList>) {
            var version = instance.helper?.adsGarbageWhiteListVersion
            if (version == null) {
                version = -1L
            }
            val data = instance.readWhiteListFile(
                version,
                "ads_garbage_whitelist_config.json"
            )
            e.onNext(data)
            e.onComplete()
        }
    }
    /**
     * Each read queries the database again, and nothing is cached in this object.
     */
    val adsGarbagePackageWhiteList: List<String>?
        get() = queryWhiteList(3)

    val adsGarbageWhiteList: List<String>?
        get() = queryWhiteList(4)

    /**
     * 可清理安装包白名单
     */
    val versionGarbagePackageWhiteList: List<String>?
        get() = queryWhiteList(1)

    val garbageWhiteList: List<String>?
        get() = queryWhiteList(2)

     /**
      * Synchronized keeps two callers from both passing the syncing check. The fetch itself
      * carries on asynchronously after this returns.
      */
     @Synchronized
     fun refreshWhiteListsIfNeeded() {
         // The fetch starts only when NotificationUtils reports a change for this key.
         if (NotificationUtils.hasValueChanged("last_update_aggregation_white_list")) {
            fetchWhiteLists()
        }
    }

     private fun fetchWhiteLists() {
        if (syncing) {
            return
        }
        // Set before any observable is built, so a second call during the fetch returns early.
        syncing = true
        try {
            // Each source subscribes on the io scheduler, so the four database and asset reads can
            // run in parallel.
            val garbagePackageObservable = Observable.create<AggregationWhiteList> { e -> loadGarbagePackageWhiteList(this, e) }
                .subscribeOn(Schedulers.io())

            val garbageObservable = Observable.create<AggregationWhiteList> { e -> loadGarbageWhiteList(this, e) }
                .subscribeOn(Schedulers.io())

            val adsGarbagePackageObservable = Observable.create<AggregationWhiteList> { e -> loadAdsGarbagePackageWhiteList(this, e) }
                .subscribeOn(Schedulers.io())

            val adsGarbageObservable = Observable.create<AggregationWhiteList> { e -> loadAdsGarbageWhiteList(this, e) }
                .subscribeOn(Schedulers.io())

            // zip emits once, after all four sources have emitted. An error in any source goes to
            // onError instead.
            Observable.zip(
                garbagePackageObservable, garbageObservable,
                adsGarbagePackageObservable, adsGarbageObservable) { t1, t2, t3, t4 ->
                combineWhiteLists(
                    t1,
                    t2,
                    t3,
                    t4
                )
            }
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Any> {
                    override fun onSubscribe(d: Disposable) {
                    }
                    // Clearing syncing here lets a later refresh start a new fetch after a failed
                    // load.
                    override fun onError(throwable: Throwable) {
                        val message = throwable.message
                        throwable.printStackTrace()
                        setSyncing(
                            this@WhiteListManager, false)
                    }
                    // Completion leaves syncing unchanged, and here only onError clears it.
                    override fun onComplete() {
                    }
                    override fun onNext(whiteListMap: Any) {
                        // The only value zip emits is the HashMap from combineWhiteLists, so this
                        // cast matches it.
                        val hashMap = whiteListMap as HashMap<String, AggregationWhiteList?>

                        // If any entry is missing, the return sends no request and leaves syncing
                        // set.
                        val garbagePackageVersion = hashMap["version_garbage_package_whitelist"]?.version
                            ?: return

                        val garbageVersion = hashMap["garbage_whitelist"]?.version
                            ?: return

                        val adsGarbagePackageVersion = hashMap["ads_garbage_package_whitelist"]?.version
                            ?: return

                        val adsGarbageVersion = hashMap["ads_garbage_whitelist"]?.version
                            ?: return

                        // The callback receives the map, this manager and the exact versions sent,
                        // so the reply can be applied per list.
                        val callback = AggregationWhiteListCallback(
                            hashMap,
                            this@WhiteListManager,
                            garbagePackageVersion,
                            garbageVersion,
                            adsGarbagePackageVersion,
                            adsGarbageVersion)

                        try {
                            // Versions go in a fixed order: package garbage, garbage, ads package,
                            // ads. A throw while building the request is caught and dropped.
                            PhoneCleanerApi.getInstance().getAggregationWhitelist(
                                garbagePackageVersion, garbageVersion,
                                adsGarbagePackageVersion, adsGarbageVersion
                            )
                                .subscribeOn(Schedulers.io())
                                ?.subscribe(
                                    { response -> dispatchWhiteList(callback, response) },
                                    { throwable -> onWhiteListError(callback, throwable) }
                                )
                        } catch (e: Throwable) {
                        }
                    }
                })
        } catch (e: Throwable) {
        }
    }

    /**
     * Returns null when the helper is null or getWhiteList throws an Exception, which is printed.
     */
    private fun queryWhiteList(type: Int): ArrayList<String>? {
        var packages: ArrayList<String>? = null
        try {
            packages = helper?.getWhiteList(type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return packages
    }

    /**
     * Reads the bundled asset only when localVersion is -1, meaning no local data. Otherwise it
     * returns a version-only object with no library read, so the server request carries the stored
     * version. Example: a local version of 5 yields version 5 and no asset read.
     */
    private fun readWhiteListFile(localVersion: Long, fileName: String): AggregationWhiteList {
        var data: AggregationWhiteList? = null
        if (localVersion == -1L) {
            try {
                val inputStream =
                    AppContext.getInstance().context.assets.open(fileName)
                val resultBuffer = StringBuffer()
                val buffer = ByteArray(4096)
                var count: Int = 0
                // Reads 4096-byte chunks until read returns -1 at end of stream.
                while ((inputStream.read(buffer).also { count = it }) != -1) {
                    resultBuffer.append(String(buffer, 0, count))
                }

                data = AggregationWhiteList()

                // The asset must contain a numeric version and a white_list array of strings.
                // Anything else throws into the catch below.
                val jsonObject = JSONObject(resultBuffer.toString())
                data.version = jsonObject.getLong("version")
                // The JSON array is converted back to text and parsed by fastjson with
                // StringListTypeToken to get a List<String>.
                data.library = com.alibaba.fastjson.JSON.parseObject(
                    jsonObject.getJSONArray("white_list")
                        .toString(), StringListTypeToken()
                )

            } catch (e: Exception) {
                e.message
                // Any read or parse failure drops the partial result, so the fallback below
                // applies.
                data = null
            }

            // A failed asset gives version -1 with no library. A parsed asset keeps its own
            // version and marks localVersion -1.
            if (data == null) {
                data = AggregationWhiteList()
                //当前版本
                data.version = localVersion
            } else {
                //当前版本
                data.localVersion = localVersion
            }
        } else {
            //当前版本
            data = AggregationWhiteList()
            data.version = localVersion
        }
        return data
    }
}
