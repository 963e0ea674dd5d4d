/*
 * Fetches weather from PhoneCleanerApi on an IO thread and delivers it on the main thread. When
 * the request fails, it falls back to the copy persisted in KvStore. A successful response goes
 * through handleForecast, which stores the city, timezone offset, current reading, previous
 * current reading and trimmed today and next lists before calling back. getCachedWeather and
 * loadCachedForecast read those stores back and reapply the stored offset through setInfo. The
 * report methods let a caller that runs its own request push the result through the same handling
 * with a completion code.
 */
package com.cylerix.android.phonecleaner.ui.weather

import android.annotation.SuppressLint
import android.text.TextUtils
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.model.weather.WeatherDetail
import com.cylerix.android.phonecleaner.data.model.weather.WeatherDetailRsp
import com.cylerix.android.phonecleaner.data.model.weather.WeatherInfo
import com.cylerix.android.phonecleaner.data.model.weather.WeatherLocation
import com.google.gson.reflect.TypeToken
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.PrefsListStore
import core.base.data.json.utils.JsonUtils
import sdk.base.core.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

@SuppressLint("CheckResult")
object WeatherHelper {
    /**
     * Reads the cache first so a failed request can still answer with the last saved data. The
     * callback runs at most once, and not at all when the request fails with no cached current
     * reading. Coordinates below -999 on either axis count as unknown, and a null location is sent
     * instead. The returned Disposable lets the caller cancel the request.
     */
    fun requestWeatherNow(onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit): Disposable {
        val cachedWeather = getCachedWeather()
        val today = ArrayList<WeatherInfo>()
        val next = ArrayList<WeatherInfo>()
        // The cached lists are loaded only when a cached current reading exists, because they are
        // passed on only together with it.
        cachedWeather?.let {
            loadCachedForecast(today, next)
        }
        val lastLocation = LocationHelper.getLastLocation()
        val location = if (lastLocation.first < -999 || lastLocation.second < -999) null
        else WeatherLocation("", lastLocation.first, lastLocation.second)

        return PhoneCleanerApi.getInstance()
            .getWeatherDetail(location)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onWeatherResponse(onWeatherUpdate, cachedWeather, today, next, it)
            }, {
                onWeatherError(cachedWeather, onWeatherUpdate, today, next, it)
            })
    }

    private fun onWeatherResponse(
        onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit,
        cachedWeather: WeatherInfo?,
        today: MutableList<WeatherInfo>,
        next: MutableList<WeatherInfo>,
        it: ResponseModel<WeatherDetailRsp>
    ) {
        // On success the cached lists are dropped, since handleForecast builds fresh ones; its
        // completion callback is a no-op on this path.
        if (it.code == 0 && it.data != null) {
            handleForecast(it.data!!, onWeatherUpdate) {
            }
        } else {
            Logger.log("WeatherHelper", "getWeatherForcastFromNet Fail code != 0")
            // The first argument is true on this fallback too, so it does not separate cached data
            // from fresh data.
            cachedWeather?.let {
                onWeatherUpdate(true, it, today, next)
            }
        }
    }

    private fun onWeatherError(
        cachedWeather: WeatherInfo?,
        onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit,
        today: MutableList<WeatherInfo>,
        next: MutableList<WeatherInfo>,
        it: Throwable
    ) {
        Logger.log("WeatherHelper", "getWeatherForcastFromNet Fail $it")
        cachedWeather?.let {
            onWeatherUpdate(true, it, today, next)
        }
    }

    /**
     * Returns the offset that handleForecast saves from detail.timezone.
     */
    fun getTimezoneOffset() = KvStore.getInstance().getIntDefault("KEY_WEATHER_CURRENT_TIMEZONE_OFFSET")

    /**
     * 获取缓存的天气
     */
    fun getCachedWeather(): WeatherInfo? {
        // Any exception while reading or parsing is swallowed, leaving null, and then setInfo is
        // skipped.
        var cacheInfo: WeatherInfo? = null
        try {
            val cacheStr = KvStore.getInstance().getString("KEY_CACHE_WEATHER_CURRENT", "")
            cacheInfo = JsonUtils.getInstance().fromJson(cacheStr, WeatherInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        cacheInfo?.run {
            setInfo(KvStore.getInstance().getIntDefault("KEY_WEATHER_CURRENT_TIMEZONE_OFFSET"))
        }
        return cacheInfo
    }

    private fun onForecastResponse(
        onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit,
        onForecastFinish: (Int) -> Unit,
        it: ResponseModel<WeatherDetailRsp>
    ) {
        // The completion code is 0 once the response is handled, and -1 for a non-zero code,
        // missing data or, in onForecastError, a thrown error.
        if (it.code == 0 && it.data != null) {
            handleForecast(it.data!!, onWeatherUpdate, onForecastFinish)
        } else {
            Logger.log("WeatherHelper", "getWeatherForcastFromNet Fail code != 0")
            onForecastFinish.invoke(-1)
        }
    }

    private fun onForecastError(
        onForecastFinish: (Int) -> Unit,
        it: Throwable
    ) {
        Logger.log("WeatherHelper", "getWeatherForcastFromNet Fail $it")
        onForecastFinish.invoke(-1)
    }

    /**
     * Persists a successful response and reports it. onForecastFinish(0) runs even when detail is
     * null, and onWeatherUpdate runs only when current conditions are present.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleForecast(
        rsp: WeatherDetailRsp,
        onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit,
        onForecastFinish: (Int) -> Unit
    ) {
        val detail: WeatherDetail? = rsp.detail
        val today = ArrayList<WeatherInfo>()
        val next = ArrayList<WeatherInfo>()
        rsp.location?.let {
            KvStore.getInstance().putString("KEY_LAST_LOCATION_CITY", it.name)
        }
        if (detail != null) {
            var stringFormat = "getWeatherForcastFromNet Suc "
            stringFormat += "$detail"

            KvStore.getInstance()
                .putInt("KEY_WEATHER_CURRENT_TIMEZONE_OFFSET", detail.timezone)

            // Read before the new current reading overwrites KEY_CACHE_WEATHER_CURRENT, so the
            // older value can move to KEY_CACHE_WEATHER_LAST.
            val lastCache = getCachedWeather()

            detail.current?.let {
                try {
                    KvStore.getInstance().putString(
                        "KEY_CACHE_WEATHER_CURRENT",
                        JsonUtils.getInstance().toJson(it)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            lastCache?.let {
                try {
                    KvStore.getInstance().putString(
                        "KEY_CACHE_WEATHER_LAST",
                        JsonUtils.getInstance().toJson(lastCache)
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // At most 8 entries are kept, so 12 incoming become the first 8. An empty list writes
            // nothing and leaves the earlier cache in place.
            detail.todayList?.let { list ->
                today.clear()
                val count = Math.min(8, list.size)
                if (count > 0) {
                    today.addAll(list.subList(0, count))
                    PrefsListStore.saveList("KEY_CACHE_WEATHER_TODAY", today)
                }
            }
            // The next list holds at most 5 entries. With a current reading it is that reading
            // plus up to 4, so 7 incoming become 1 + 4; without one it takes up to 5. The cache is
            // written only when the incoming list has at least one item.
            detail.nextList?.let { list ->
                next.clear()
                if (detail.current != null) {
                    next.add(detail.current!!)
                    val count = Math.min(4, list.size)
                    if (count > 0) {
                        next.addAll(list.subList(0, count))
                        PrefsListStore.saveList("KEY_CACHE_WEATHER_NEXT", next)
                    }
                } else {
                    val count = Math.min(5, list.size)
                    if (count > 0) {
                        next.addAll(list.subList(0, count))
                        PrefsListStore.saveList("KEY_CACHE_WEATHER_NEXT", next)
                    }
                }
            }
            // setInfo runs after the lists are saved; loadCachedForecast applies it again to
            // whatever it reads back.
            today.forEach {
                it.setInfo(detail.timezone)
            }

            next.forEach {
                it.setInfo(detail.timezone)
            }

            detail.current?.run {
                onWeatherUpdate(true, this, today, next)
            }
        }
        onForecastFinish(0)
    }

    /**
     * Appends to the given lists without clearing them. Each list reads a count from its
     * _array_index key, then reads entries keyed by the base key plus an index from 0 up to that
     * count, skipping empty ones. A parse failure stops that list, but entries parsed before it
     * are kept.
     */
    fun loadCachedForecast(today: ArrayList<WeatherInfo>, next: ArrayList<WeatherInfo>) {
        val todayList = ArrayList<WeatherInfo>()
        try {
            val todayIndex =
                KvStore.getInstance().getIntDefault("KEY_CACHE_WEATHER_TODAY_array_index")
            for (i in 0 until todayIndex) {
                val item: String =
                    KvStore.getInstance().getString("KEY_CACHE_WEATHER_TODAY" + i, "")
                if (!TextUtils.isEmpty(item)) {
                    todayList.add(
                        JsonUtils.getInstance().fromJson<WeatherInfo>(
                            item,
                            object : TypeToken<WeatherInfo>() {}.type
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        today.addAll(todayList)

        val nextList = ArrayList<WeatherInfo>()
        try {
            val nextIndex =
                KvStore.getInstance().getIntDefault("KEY_CACHE_WEATHER_NEXT_array_index")
            for (i in 0 until nextIndex) {
                val item: String =
                    KvStore.getInstance().getString("KEY_CACHE_WEATHER_NEXT" + i, "")
                if (!TextUtils.isEmpty(item)) {
                    nextList.add(
                        JsonUtils.getInstance().fromJson<WeatherInfo>(
                            item,
                            object : TypeToken<WeatherInfo>() {}.type
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        next.addAll(nextList)

        // Both lists use the single stored offset, which each successful handleForecast
        // overwrites.
        val timezoneOffset = getTimezoneOffset()

        today.forEach {
            it.setInfo(timezoneOffset)
        }

        next.forEach {
            it.setInfo(timezoneOffset)
        }
    }

    /**
     * Public entry points, so a request made elsewhere gets the same persistence and completion
     * codes as the private handlers.
     */
    fun reportForecastError(onForecastFinish: (Int) -> Unit, it: Throwable) {
        onForecastError(onForecastFinish, it)
    }

    fun reportForecastResponse(
        onWeatherUpdate: (Boolean, WeatherInfo?, List<WeatherInfo>, List<WeatherInfo>) -> Unit,
        onForecastFinish: (Int) -> Unit,

        it: ResponseModel<WeatherDetailRsp>
    ) {
        onForecastResponse(onWeatherUpdate, onForecastFinish, it)
    }
}
