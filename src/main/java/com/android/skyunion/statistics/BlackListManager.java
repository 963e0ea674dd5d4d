/*
 * Keeps three in-memory event-name sets: an up-event blacklist, a report blacklist and a
 * whitelist. The isIn* queries read these sets. Each set is filled lazily, either from JSON cached
 * in KvStore or, when the cache is empty, from a bundled asset read on an io thread, and that
 * asset JSON is then cached. refreshBlackLists sends each list's cached version to the
 * BlackListApi registered by init, at most once per 24 hours per list, and replaces the set and
 * cache when the server says it is not latest. The volatile updating* flags stop a second load of
 * a list from starting while one is running.
 */
package com.android.skyunion.statistics;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.skyunion.statistics.model.ReportBlackListModel;
import com.android.skyunion.statistics.model.UpEventBlackListConfig;
import com.android.skyunion.statistics.model.WhiteListModel;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.net.model.ResponseModel;
import com.pelrivik.android.base.utils.KvStore;

import common.lang.text.builder.KeyBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListManager {
    /**
     * Singleton holder created by getInstance with double-checked locking; the constructor is
     * private, so this is the only instance.
     */
    private static BlackListManager instance;
    /**
     * Holds whole blocked event names plus event-and-param concatenations built by
     * applyUpEventBlackList; a concurrent set so queries can read while an io thread rewrites it.
     */
    private static ConcurrentSkipListSet<String> upEventBlackList = new ConcurrentSkipListSet<>();
    /**
     * Flat set of event names that isInReportBlackList matches exactly; filled from the "library"
     * array of the report config.
     */
    private static ConcurrentSkipListSet<String> reportBlackList = new ConcurrentSkipListSet<>();
    /**
     * Copy-on-write so the io thread can replace contents while queries iterate; contains is a
     * linear scan over the list.
     */
    private static CopyOnWriteArrayList<String> whiteList = new CopyOnWriteArrayList<>();
    /**
     * Set when a whitelist load starts and cleared by that load's Rx callbacks, or by
     * refreshBlackLists when the cached copy is still fresh.
     */
    private volatile boolean updatingWhiteList = false;
    /**
     * 24 hours, i.e. 86,400,000 ms; refreshBlackLists skips a list whose last refresh stamp is
     * within this window.
     */
    private final long cacheDuration = TimeUnit.HOURS.toMillis(24L);
    /**
     * Registered by init and read on io threads inside refreshBlackLists; while it is null,
     * refreshes stamp their time but make no network request.
     */
    private static BlackListApi callback;
    private volatile boolean updatingUpEventList = false;
    private volatile boolean updatingReportList = false;

    private BlackListManager() {
    }

    /**
     * Double-checked locking: the unsynchronized null test avoids taking the class lock on every
     * call after creation.
     */
    public static BlackListManager getInstance() {
        if (BlackListManager.instance == null) {
            synchronized (BlackListManager.class) {
                if (BlackListManager.instance == null) {
                    BlackListManager.instance = new BlackListManager();
                }
            }
        }

        return BlackListManager.instance;
    }

    /**
     * Expects {"version": long, "library": {group: {event: [param, ...]}}}; org.json reads the
     * version and fastjson converts the library into nested ArrayMaps. Any exception, such as a
     * missing field, yields null, which applyUpEventBlackList treats as a no-op.
     */
    private UpEventBlackListConfig parseUpEventBlackList(String upEventBlackListString) {
        UpEventBlackListConfig config = null;
        try {
            JSONObject jsonObject = new JSONObject(upEventBlackListString);
            config = new UpEventBlackListConfig();
            config.version = jsonObject.getLong("version");
            JSONObject libraryJsonObject = jsonObject.getJSONObject("library");
            ArrayMap<String, ArrayMap<String, List<String>>> library = JSON.parseObject(libraryJsonObject.toString(), new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>() {
            });
            config.library = library;
            return config;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Fills the up-event set either synchronously from the KvStore cache or, when the cache is
     * empty, asynchronously from the bundled asset. It returns at once if a load is already
     * flagged.
     */
    private void loadUpEventBlackList() {
        if (!this.updatingUpEventList) {
            this.updatingUpEventList = true;
            // This cache key is written both here and by refreshBlackLists when the server sends a
            // newer list.
            String upEventBlackList = KvStore.getInstance().getString("up_event_black_list", null);
            if (TextUtils.isEmpty(upEventBlackList)) {
                try {
                    // subscribeOn(Schedulers.io()) moves the asset read and parsing off the
                    // calling thread. A query made before it finishes still sees an empty set.
                    Observable.just(1).map((integer) -> {
                        UpEventBlackListConfig config = this.readLocalUpEventBlackList();
                        this.applyUpEventBlackList(config);
                        if (config != null) {
                            // Persisting the parsed asset makes later loads take the synchronous
                            // cache path instead of rereading the asset.
                            KvStore.getInstance().putString("up_event_black_list", JSON.toJSONString(config));
                        }
                        return true;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                        // The flag is reset on the main thread after either success or error, so a
                        // later empty-set query can start another load.
                        this.updatingUpEventList = false;
                    }, (e) -> {
                        this.updatingUpEventList = false;
                    });
                } catch (Throwable ignored) {
                }
            } else {
                // Synchronous path: a parse failure returns null, and the current set is then left
                // unchanged.
                UpEventBlackListConfig config = this.parseUpEventBlackList(upEventBlackList);
                this.applyUpEventBlackList(config);
            }

        }
    }

    /**
     * Same flow as loadUpEventBlackList, using the "up_report_black_list" cache key, the report
     * asset and updatingReportList.
     */
    private void loadReportBlackList() {
        if (!this.updatingReportList) {
            this.updatingReportList = true;
            String reportBlackList = KvStore.getInstance().getString("up_report_black_list", null);
            if (TextUtils.isEmpty(reportBlackList)) {
                try {
                    Observable.just(1).map((integer) -> {
                        ReportBlackListModel model = this.readLocalReportBlackList();
                        this.applyReportBlackList(model);
                        if (model != null) {
                            KvStore.getInstance().putString("up_report_black_list", JSON.toJSONString(model));
                        }
                        return true;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                        this.updatingReportList = false;
                    }, (e) -> {
                        this.updatingReportList = false;
                    });
                } catch (Throwable ignored) {
                }
            } else {
                ReportBlackListModel model = this.parseReportBlackList(reportBlackList);
                this.applyReportBlackList(model);
            }

        }
    }

    /**
     * Stores the API for later refreshes and starts a load for each list that is still empty.
     * Calls made after the lists are filled only replace the callback.
     */
    public void init(BlackListApi blackListApi) {
        callback = blackListApi;
        if (upEventBlackList.size() == 0) {
            this.loadUpEventBlackList();
        }

        if (reportBlackList.isEmpty()) {
            this.loadReportBlackList();
        }

        if (whiteList.isEmpty()) {
            this.loadWhiteList();
        }

    }

    /**
     * Same envelope as the up-event config, but "library" is a flat array of event names parsed by
     * fastjson into a List. Any failure returns null.
     */
    private ReportBlackListModel parseReportBlackList(String reportBlackListString) {
        ReportBlackListModel model = null;

        try {
            JSONObject jsonObject = new JSONObject(reportBlackListString);
            model = new ReportBlackListModel();
            model.version = jsonObject.getLong("version");
            List<String> list = JSON.parseObject(jsonObject.getJSONArray("library").toString(), new TypeReference<List<String>>() {
            });
            model.library = list;
            return model;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Copies each "library" element in order into a copy-on-write list, matching the type of
     * whiteList. Any parse error returns null.
     */
    private WhiteListModel parseWhiteList(String whiteListString) {
        WhiteListModel model = null;

        try {
            JSONObject jsonObject = new JSONObject(whiteListString);
            model = new WhiteListModel();
            model.version = jsonObject.getLong("version");
            CopyOnWriteArrayList<String> list = new CopyOnWriteArrayList<>();
            JSONArray jsonArray = jsonObject.getJSONArray("library");
            if (jsonArray != null) {
                for(int i = 0; i < jsonArray.length(); ++i) {
                    list.add(jsonArray.getString(i));
                }
            }

            model.library = list;
            return model;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Reads the bundled asset in 4096-byte chunks into one string, then parses it with the same
     * layout as parseUpEventBlackList. Returns null if the asset cannot be opened or is malformed.
     */
    private UpEventBlackListConfig readLocalUpEventBlackList() {
        try {
            InputStream inputStream = AppContext.getInstance().getContext().getAssets().open("up_evebt_black_list.json");
            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[4096];
            int count;

            while((count = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, count));
            }

            UpEventBlackListConfig config = new UpEventBlackListConfig();
            JSONObject jsonObject = new JSONObject(sb.toString());
            config.version = jsonObject.getLong("version");
            JSONObject libraryJsonObject = jsonObject.getJSONObject("library");
            ArrayMap<String, ArrayMap<String, List<String>>> library = JSON.parseObject(libraryJsonObject.toString(), new TypeReference<ArrayMap<String, ArrayMap<String, List<String>>>>() {
            });
            config.library = library;
            return config;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Asset counterpart of parseReportBlackList: reads the bundled file in 4096-byte chunks and
     * returns null on any read or parse failure.
     */
    private ReportBlackListModel readLocalReportBlackList() {
        try {
            InputStream inputStream = AppContext.getInstance().getContext().getAssets().open("event_blacklist_library.json");
            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[4096];

            int count;
            while((count = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, count));
            }

            ReportBlackListModel model = new ReportBlackListModel();
            JSONObject jsonObject = new JSONObject(sb.toString());
            model.version = jsonObject.getLong("version");
            List<String> list = JSON.parseObject(jsonObject.getJSONArray("library").toString(), new TypeReference<List<String>>() {
            });
            model.library = list;
            return model;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * An empty name returns false without triggering a load. While an asynchronous asset load is
     * running, this returns false for every name until the set is filled.
     */
    public boolean isInReportBlackList(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return false;
        } else {
            if (reportBlackList.size() == 0 && !this.updatingReportList) {
                this.loadReportBlackList();
            }

            return reportBlackList.contains(eventName);
        }
    }

    public boolean isInUpEventBlackList(String eventName) {
        upEventBlackList.size();
        if (TextUtils.isEmpty(eventName)) {
            return false;
        } else {
            // No flag check is needed here because loadUpEventBlackList itself returns early while
            // a load is flagged.
            if (upEventBlackList.size() == 0) {
                this.loadUpEventBlackList();
            }

            return upEventBlackList.contains(eventName);
        }
    }

    /**
     * Unlike the other asset readers, this one delegates parsing to parseWhiteList and closes the
     * stream in finally; an IOException on close is only printed.
     */
    private WhiteListModel readLocalWhiteList() {
        WhiteListModel model = null;
        InputStream inputStream = null;

        try {
            inputStream = AppContext.getInstance().getContext().getAssets().open("afevent_whitelist_config.json");
            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[4096];

            int count;
            while((count = inputStream.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, count));
            }

            model = this.parseWhiteList(sb.toString());
            return model;
        } catch (Throwable e) {
            e.getMessage();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same cache-or-asset flow as the blacklist loaders, using the "af_event_white_list" cache key
     * and updatingWhiteList.
     */
    private void loadWhiteList() {
        if (!this.updatingWhiteList) {
            this.updatingWhiteList = true;
            String whiteListString = KvStore.getInstance().getString("af_event_white_list", null);
            if (TextUtils.isEmpty(whiteListString)) {
                Observable.just(1).map((integer) -> {
                    WhiteListModel model = this.readLocalWhiteList();
                    this.applyWhiteList(model);
                    if (model != null) {
                        KvStore.getInstance().putString("af_event_white_list", JSON.toJSONString(model));
                    }

                    return true;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
                    this.updatingWhiteList = false;
                }, (e) -> {
                    this.updatingWhiteList = false;
                });
            } else {
                WhiteListModel model = this.parseWhiteList(whiteListString);
                this.applyWhiteList(model);
            }

        }
    }

    /**
     * Returns true if the event is blocked as a whole or if its exact event+param concatenation is
     * listed. Empty arguments or any thrown error give false.
     */
    public boolean isInUpEventBlackList(String eventName, String param) {
        try {
            if (TextUtils.isEmpty(eventName)) {
                return false;
            } else if (TextUtils.isEmpty(param)) {
                return false;
            } else {
                if (upEventBlackList.size() == 0) {
                    this.loadUpEventBlackList();
                }

                if (upEventBlackList.contains(eventName)) {
                    return true;
                } else {
                    // The key is built with no separator, matching applyUpEventBlackList: event
                    // "open" with param "home" is looked up as "openhome".
                    String combEventName = eventName + "" + param;
                    return upEventBlackList.contains(combEventName);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    // Keys under "1" block whole events; entries under "2" block event + param combinations.
    private void applyUpEventBlackList(UpEventBlackListConfig config) {
        if (config != null) {
            // The new set is built fully before the live one is touched, so an exception while
            // building leaves the old contents in place.
            ConcurrentSkipListSet<String> list = new ConcurrentSkipListSet<>();
            // config.library must be non-null here; a config parsed without a library map throws
            // NullPointerException on these get calls.
            ArrayMap<String, List<String>> firstMap = config.library.get("1");
            ArrayMap<String, List<String>> secondMap = config.library.get("2");
            if (firstMap != null) {
                for (String key : firstMap.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        list.add(key);
                    }
                }
            }

            if (secondMap != null) {
                for (String key : secondMap.keySet()) {
                    if (!TextUtils.isEmpty(key)) {
                        List<String> kv = secondMap.get(key);
                        if (kv != null) {
                            for (String value : kv) {
                                if (!TextUtils.isEmpty(value)) {
                                    // Example: group "2" holding {"open": ["home", ""]} adds only
                                    // "openhome", because empty values are skipped.
                                    String combKey = key + "" + value;
                                    list.add(combKey);
                                }
                            }
                        }
                    }
                }
            }

            upEventBlackList.clear();
            upEventBlackList.addAll(list);
        }
    }

    /**
     * Same lazy-load pattern as the blacklist queries: an empty name gives false, and an empty
     * list triggers loadWhiteList before the lookup.
     */
    public boolean isInWhiteList(String event) {
        if (TextUtils.isEmpty(event)) {
            return false;
        } else {
            if (whiteList.size() == 0) {
                this.loadWhiteList();
            }

            return whiteList.contains(event);
        }
    }

    /**
     * A null model leaves the current set unchanged. A non-null model must carry a non-null
     * library, or addAll throws.
     */
    private void applyReportBlackList(ReportBlackListModel model) {
        if (model != null) {
            reportBlackList.clear();
            reportBlackList.addAll(model.library);
            if (reportBlackList.isEmpty()) {
                // The "test" sentinel keeps the set non-empty even when the server list is empty,
                // so the size checks in init and isInReportBlackList do not start another load.
                reportBlackList.add("test");
            }
        }

    }

    /**
     * Replaces the whole whitelist with the model's library; a null model leaves the list
     * unchanged.
     */
    private void applyWhiteList(WhiteListModel model) {
        if (model != null) {
            List<String> whiteListFromServer = model.library;
            whiteList.clear();
            whiteList.addAll(whiteListFromServer);
        }
    }

    /**
     * Runs three independent refresh pipelines, for the up-event, report and whitelist sets, in
     * that order. Each pipeline is skipped while its last stamp is within cacheDuration. Each one
     * waits 5 seconds on an io thread, asks the API whether its cached version is latest, and then
     * applies either the server copy or, in the -1 version case, the bundled asset.
     */
    public void refreshBlackLists() {
        String upEventBlackList = KvStore.getInstance().getString("up_event_black_list", null);
        long currTime = System.currentTimeMillis();
        // KeyBuilder.elapsed is read with the stored "update_black_list_time" key, default 0 and
        // the current time; a result at or below 24 hours skips this refresh.
        long fetchedTime = KeyBuilder.elapsed("update_black_list_time", 0L, currTime);
        if (fetchedTime <= this.cacheDuration) {
            // A fresh cache only clears the loading flag, so a lazy load that was left flagged can
            // run again.
            this.updatingUpEventList = false;
        } else {
            // The stamp is written before the request, so a request that fails or hangs does not
            // cause a retry from the next call within 24 hours.
            KvStore.getInstance().putLong("update_black_list_time", currTime);
            // An empty or unparsable cache gives null here, which becomes version 0 in the
            // request.
            UpEventBlackListConfig localConfig = this.parseUpEventBlackList(upEventBlackList);
            Observable.create((ObservableOnSubscribe<UpEventBlackListConfig>) (emitter) -> {
                Thread.sleep(5000L);
                long version = localConfig == null ? 0L : localConfig.version;
                UpEventBlackListConfig config;
                // A cached version of -1 makes the client send the bundled asset's version instead
                // and tag the config with loacl_version -1. That config is then applied when the
                // server reports latest or the request fails.
                if (version == -1L) {
                    config = this.readLocalUpEventBlackList();
                    if (config != null) {
                        config.loacl_version = version;
                        emitter.onNext(config);
                    } else {
                        config = new UpEventBlackListConfig();
                        config.version = version;
                    }
                } else {
                    config = new UpEventBlackListConfig();
                    config.version = version;
                }

                // In the default case this emits a stub that carries only the version to send.
                emitter.onNext(config);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((config) -> {
                try {
                    BlackListApi api = callback;
                    if (api != null) {
                        // The inner fetch is subscribed separately, so the outer map finishes
                        // before the server replies.
                        api.fetchUpEventBlackList(config.version).map((model) -> {
                            UpEventBlackListConfig modelData = (UpEventBlackListConfig)model.data;
                            // is_latest means the server has nothing newer; the current set is
                            // kept unless this config came from the asset in the -1 case.
                            if (modelData.is_latest) {
                                if (config.loacl_version == -1L) {
                                    this.applyUpEventBlackList(config);
                                }

                                return false;
                            } else {
                                // A newer server list replaces the set and overwrites the cache,
                                // so the next synchronous load uses it.
                                this.applyUpEventBlackList(modelData);
                                KvStore.getInstance().putString("up_event_black_list", JSON.toJSONString(modelData));
                                return true;
                            }
                        }).subscribe((aBoolean) -> aBoolean.booleanValue(), (e) -> {
                            e.getMessage();
                            // On a network or parse error, only an asset-backed config
                            // (loacl_version -1) is applied; otherwise the current set stays.
                            if (config.loacl_version == -1L) {
                                this.applyUpEventBlackList(config);
                            }

                        });
                    }
                } catch (Throwable throwable) {
                    throwable.getMessage();
                    throwable.printStackTrace();
                }
                // Returns as soon as the inner fetch has been started, so updatingUpEventList is
                // cleared before the server result arrives.
                return true;
            }).subscribeOn(Schedulers.io()).subscribe((result) -> {
                this.updatingUpEventList = false;
            }, (e) -> {
                e.getMessage();
                this.updatingUpEventList = false;
            });
        }

        // Report pipeline, mirroring the up-event one with the "report_black_list_time" stamp,
        // localVersion and applyReportBlackList.
        String reportBlackListString = KvStore.getInstance().getString("up_report_black_list", null);
        currTime = System.currentTimeMillis();
        fetchedTime = KeyBuilder.elapsed("report_black_list_time", 0L, currTime);
        if (fetchedTime <= this.cacheDuration) {
            this.updatingReportList = false;
        } else {
            KvStore.getInstance().putLong("report_black_list_time", currTime);
            ReportBlackListModel localModel = this.parseReportBlackList(reportBlackListString);
            Observable.create((ObservableOnSubscribe<ReportBlackListModel>) (emitter) -> {
                Thread.sleep(5000L);
                long version = localModel == null ? 0L : localModel.version;
                ReportBlackListModel model;
                if (version == -1L) {
                    model = this.readLocalReportBlackList();
                    if (model != null) {
                        model.localVersion = version;
                        emitter.onNext(model);
                    } else {
                        model = new ReportBlackListModel();
                        model.version = version;
                    }
                } else {
                    model = new ReportBlackListModel();
                    model.version = version;
                }

                emitter.onNext(model);
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((model) -> {
                try {
                    BlackListApi api = callback;
                    if (api != null) {
                        api.fetchReportBlackList(model.version).map((resModel) -> {
                            ReportBlackListModel tmpModel = (ReportBlackListModel)resModel.data;
                            if (tmpModel.is_latest) {
                                if (model.localVersion == -1L) {
                                    this.applyReportBlackList(model);
                                }

                                return false;
                            } else {
                                this.applyReportBlackList(tmpModel);
                                KvStore.getInstance().putString("up_report_black_list", JSON.toJSONString(tmpModel));
                                return true;
                            }
                        }).subscribe((aBoolean) -> aBoolean.booleanValue(), (e) -> {
                            e.getMessage();
                            if (model.localVersion == -1L) {
                                this.applyReportBlackList(model);
                            }

                        });
                    }
                } catch (Throwable throwable) {
                    throwable.getMessage();
                    throwable.printStackTrace();
                }
                return true;
            }).subscribeOn(Schedulers.io()).subscribe((result) -> {
                this.updatingReportList = false;
            }, (e) -> {
                e.getMessage();
                this.updatingReportList = false;
            });
        }

        // Whitelist pipeline: unlike the other two, when the version is -1 and the asset cannot be
        // read, nothing is emitted and the chain only completes, so no request is made.
        String whiteListString = KvStore.getInstance().getString("af_event_white_list", null);
        currTime = System.currentTimeMillis();
        fetchedTime = KeyBuilder.elapsed("update_white_list_time", 0L, currTime);
        if (fetchedTime <= this.cacheDuration) {
            this.updatingWhiteList = false;
        } else {
            // Stamped before the request, for the same reason as the blacklist stamps.
            KvStore.getInstance().putLong("update_white_list_time", System.currentTimeMillis());
            WhiteListModel localModel = this.parseWhiteList(whiteListString);
            Observable.create((ObservableOnSubscribe<WhiteListModel>) (emitter) -> {
                Thread.sleep(5000L);
                long version = localModel == null ? 0L : localModel.version;
                WhiteListModel model;
                if (version == -1L) {
                    model = this.readLocalWhiteList();
                    if (model != null) {
                        model.localVersion = version;
                        emitter.onNext(model);
                    }
                } else {
                    model = new WhiteListModel();
                    model.version = version;
                    emitter.onNext(model);
                }

                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map((model) -> {
                try {
                    BlackListApi api = callback;
                    if (api != null) {
                        api.fetchWhiteList(model.version).map((resModel) -> {
                            WhiteListModel tmpModel = (WhiteListModel)resModel.data;
                            tmpModel.toString();
                            if (tmpModel.is_latest) {
                                if (model.localVersion == -1L) {
                                    this.applyWhiteList(model);
                                }

                                return false;
                            } else {
                                this.applyWhiteList(tmpModel);
                                KvStore.getInstance().putString("af_event_white_list", JSON.toJSONString(tmpModel));
                                return true;
                            }
                        }).subscribe((aBoolean) -> aBoolean.booleanValue(), (e) -> {
                            e.getMessage();
                            if (model.localVersion == -1L) {
                                this.applyWhiteList(model);
                            }

                        });
                    }
                } catch (Throwable throwable) {
                    throwable.getMessage();
                    throwable.printStackTrace();
                }
                return true;
            }).subscribeOn(Schedulers.io()).subscribe((result) -> {
                this.updatingWhiteList = false;
            }, (e) -> {
                e.getMessage();
                this.updatingWhiteList = false;
            });
        }

    }

    /**
     * Each method takes the client's current version; the response's data must carry is_latest
     * and, when that is false, the replacement list.
     */
    public interface BlackListApi {
        Observable<ResponseModel<UpEventBlackListConfig>> fetchUpEventBlackList(long version);

        Observable<ResponseModel<WhiteListModel>> fetchWhiteList(long version);

        Observable<ResponseModel<ReportBlackListModel>> fetchReportBlackList(long version);
    }
}
