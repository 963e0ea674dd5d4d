package com.cylerix.android.phonecleaner.data

import android.text.TextUtils
import com.cylerix.android.browser.net.model.RequestModel
import com.cylerix.android.phonecleaner.data.model.GooglePayVerifyReceiptModel
import com.cylerix.android.phonecleaner.data.model.LoginModel
import com.cylerix.android.phonecleaner.data.model.RecoveryUserRightsRequestModel
import com.cylerix.android.phonecleaner.data.model.SetTokenModel
import com.cylerix.android.phonecleaner.data.model.weather.WeatherDetailRsp
import com.cylerix.android.phonecleaner.data.model.weather.WeatherLocation
import com.cylerix.android.phonecleaner.data.net.ApiInterface
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData
import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteListModelData
import com.cylerix.android.phonecleaner.data.net.model.BatterySaveListModel
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel
import com.cylerix.android.phonecleaner.data.net.model.ConfigByCountry
import com.cylerix.android.phonecleaner.data.net.model.LoginListModel
import com.cylerix.android.phonecleaner.data.net.model.PushSetTokenModel
import com.cylerix.android.phonecleaner.data.net.model.RecoveryUserRightsModel
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemsModel
import com.cylerix.android.phonecleaner.data.net.model.UserLevelModel
import com.cylerix.android.phonecleaner.data.net.model.VersionModel
import com.google.gson.Gson
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.remote.BaseDataManager
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call

/**
 * The app's own server: each call signs its header from the JSON it sends, as the browser's
 * DataManager does. One shared instance, reached through getInstance() or instance.
 */
class PhoneCleanerApi : BaseDataManager(AppContext.getInstance().app, System.getProperty(BASE_URL_PROPERTY) ?: BASE_URL) {

    private val mApiService: ApiInterface = mRetrofit.create(ApiInterface::class.java)

    val baseUrl: String
        get() = mRetrofit.baseUrl().toString()

    @Suppress("UNCHECKED_CAST")
    private fun getHeader(json: String): HashMap<String, String> {
        return RequestModel().setData(json) as HashMap<String, String>
    }

    /** Null or "" is sent as "{}", a String as it is, any other object as its Gson JSON. */
    private fun toJson(data: Any?): String = when {
        data == null -> "{}"
        data is String -> if (TextUtils.isEmpty(data)) "{}" else data
        else -> Gson().toJson(data)
    }

    private fun getBody(json: String): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json)

    fun synGetSnid(): Call<ResponseModel<UserModel>> = mApiService.synGetSnid(getHeader("{}"), getBody("{}"))

    val snid: Observable<ResponseModel<UserModel>>
        get() = mApiService.getSnid(getHeader("{}"), getBody("{}"))

    val userLevel: Observable<ResponseModel<UserLevelModel>>
        get() = mApiService.getUserLevel(getHeader("{}"), getBody("{}"))

    val configByCountry: Observable<ResponseModel<ConfigByCountry>>
        get() = mApiService.configByCountry(getHeader("{}"), getBody("{}"))

    val subscriptionAllItems: Observable<SubscriptionAllItemsModel>
        get() = mApiService.subscriptionAllItems(getHeader("{}"), getBody("{}"))

    fun checkUpdate(): Observable<ResponseModel<VersionModel>> = mApiService.update(getHeader("{}"), getBody("{}"))

    val competitionList: Observable<CompetitionListModel>
        get() = mApiService.competitionList(getHeader("{}"))

    val batterySaveBlackList: Observable<BatterySaveListModel>
        get() = mApiService.batterySaveBlackList(getHeader("{}"))

    val batterySaveWhitelist: Observable<BatterySaveListModel>
        get() = mApiService.batterySaveWhitelist(getHeader("{}"))

    fun getAggregationGarbage(garbage: Long, adsGarbage: Long): Observable<ResponseModel<AggregationGarbageData>> =
        mApiService.aggregationGarbages(getHeader("{}"), garbage, adsGarbage)

    fun getSpGarbage(version: Long): Observable<ResponseModel<AggregationGarbage>> =
        mApiService.aggregationSpGarbages(getHeader("{}"), version)

    fun getAggregationWhitelist(
        garbageWhitePkg: Long, garbageWhite: Long, garbageAdsWhitePkg: Long, garbageAdsWhite: Long
    ): Observable<ResponseModel<AggregationWhiteListModelData>> =
        mApiService.aggregationWhitelist(getHeader("{}"), garbageWhitePkg, garbageWhite, garbageAdsWhitePkg, garbageAdsWhite)

    fun verifyGooglePayReceipt(model: GooglePayVerifyReceiptModel): Observable<com.cylerix.android.phonecleaner.data.net.model.GooglePayVerifyReceiptModel> {
        val json = toJson(model)
        return mApiService.googlePayVerifyReceipt(getHeader(json), getBody(json))
    }

    fun recoveryUserRights(model: RecoveryUserRightsRequestModel): Observable<RecoveryUserRightsModel> {
        val json = toJson(model)
        return mApiService.recoveryUserRights(getHeader(json), getBody(json))
    }

    fun userLogin(model: LoginModel): Observable<LoginListModel> {
        val json = toJson(model)
        return mApiService.userLogin(getHeader(json), getBody(json))
    }

    fun pushSetToken(model: SetTokenModel): Observable<PushSetTokenModel> {
        val json = toJson(model)
        return mApiService.pushSetToken(getHeader(json), getBody(json))
    }

    fun recordWifiInfo(info: Map<String, Any>): Observable<ResponseModel<*>> {
        val json = toJson(info)
        return mApiService.recordWifiInfo(getHeader(json), getBody(json)).map { it }
    }

    /** A null location asks for the weather of wherever the server places the device. */
    fun getWeatherDetail(location: WeatherLocation?): Observable<ResponseModel<WeatherDetailRsp>> {
        val json = toJson(location)
        return mApiService.getWeatherDetail(getHeader(json), getBody(json))
    }

    fun sendFeedback(body: RequestBody): Observable<ResponseModel<*>> = mApiService.sendFeedback(body).map { it }

    private object PhoneCleanerApiHolder {
        val instance = PhoneCleanerApi()
    }

    companion object {
        const val BASE_URL = "https://api.service.example/"
        /** A system property that points the app at another server (read at first use). */
        const val BASE_URL_PROPERTY = "api.base.url"

        val instance: PhoneCleanerApi
            @JvmName("instance") get() = PhoneCleanerApiHolder.instance

        @JvmStatic
        fun getInstance(): PhoneCleanerApi = PhoneCleanerApiHolder.instance
    }
}

/** The name the cleaning library's update calls this server by. */
typealias DataManager = PhoneCleanerApi
