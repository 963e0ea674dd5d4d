/*
 * Declares the Retrofit endpoints the app calls on its backend, with one method for each HTTP
 * request. Most methods take caller-built headers through @HeaderMap, plus either a prepared
 * okhttp RequestBody as the POST body or long and String values as GET query parameters. Results
 * arrive as RxJava Observables, either wrapped in ResponseModel or as a bare model type. The
 * exception is synGetSnid, which returns a Retrofit Call so the request can be run synchronously.
 * Retrofit builds the implementation from these annotations, so the verb, path and parameter
 * annotations together fully define each request.
 */
package com.cylerix.android.phonecleaner.data.net;

import com.android.skyunion.statistics.model.ReportBlackListModel;
import com.android.skyunion.statistics.model.UpEventBlackListConfig;
import com.android.skyunion.statistics.model.WhiteListModel;
import com.cylerix.android.phonecleaner.data.model.LanguageRespModel;
import com.cylerix.android.phonecleaner.data.model.weather.WeatherDetailRsp;
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbage;
import com.cylerix.android.phonecleaner.data.net.model.AggregationGarbageData;
import com.cylerix.android.phonecleaner.data.net.model.AggregationWhiteListModelData;
import com.cylerix.android.phonecleaner.data.net.model.BatterySaveListModel;
import com.cylerix.android.phonecleaner.data.net.model.CompetitionListModel;
import com.cylerix.android.phonecleaner.data.net.model.ConfigByCountry;
import com.cylerix.android.phonecleaner.data.net.model.GooglePayVerifyReceiptModel;
import com.cylerix.android.phonecleaner.data.net.model.InstallerWhiteListModel;
import com.cylerix.android.phonecleaner.data.net.model.LoginListModel;
import com.cylerix.android.phonecleaner.data.net.model.PushSetTokenModel;
import com.cylerix.android.phonecleaner.data.net.model.RecoveryUserRightsModel;
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemsModel;
import com.cylerix.android.phonecleaner.data.net.model.UserLevelModel;
import com.cylerix.android.phonecleaner.data.net.model.VersionModel;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.net.model.ResponseModel;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths that start with "/" replace the base URL's path and resolve from the host root. Paths
 * without it, such as "device/getsnid", are appended to the base URL's path. Keep this in mind
 * before changing the base URL or adding a path here.
 */
public interface ApiInterface {
    // 广告开关
    @POST("/advert/switch")
    Observable<ResponseModel<Object>> adSwitch(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * 聚合配置 & 库文件 & 资源文件
     *
     * @param headers
     * @param garbage
     * @param adsGarbage
     * @return
     */
    @GET("/library/aggregation/garbages")
    Observable<ResponseModel<AggregationGarbageData>> aggregationGarbages(@HeaderMap Map<String, String> headers,
                                                                  @Query("garbage") long garbage, @Query("ads_garbage") long adsGarbage);

    /**
     * 聚合白名单
     *
     * @param headers
     * @param garbageWhite
     * @return
     */
    @GET("/library/aggregation/whitelist")
    Observable<ResponseModel<AggregationWhiteListModelData>> aggregationWhitelist(@HeaderMap Map<String, String> headers,
                                                                           @Query("garbage_package_whitelist") long garbageWhitePkg,
                                                                           @Query("garbage_whitelist") long garbageWhite,
                                                                           @Query("ads_garbage_package_whitelist") long garbageAdsWhitePkg,
                                                                           @Query("ads_garbage_whitelist") long garbageAdsWhite);

    // 获取 AF 事件白名单
    @GET("/library/updateall/afevent_whitelist")
    Observable<ResponseModel<WhiteListModel>> getAfEventWhiteList(@HeaderMap Map<String, String> header, @Query("version") long version);

    // 获取多语言配置
    @GET("/i18nText/getByHash")
    Observable<ResponseModel<LanguageRespModel>> getMulteLanguageConfig(@HeaderMap Map<String, String> header, @Query("hash") String hash);

    // 获取新版本统计的配置文件
    @GET("/library/updateall/event_blacklist")
    Observable<ResponseModel<ReportBlackListModel>> getReportBlacklistConfig(@HeaderMap Map<String, String> header, @Query("version") long version);

    /**
     * Like the other version-based library calls, the long is sent as the "version" query
     * parameter, for example ?version=12, and the data is read as UpEventBlackListConfig inside
     * ResponseModel.
     */
    @GET("/library/complex/updateall/behavior_blacklist")
    Observable<ResponseModel<UpEventBlackListConfig>> getUpEventBlacklistConfig(@HeaderMap Map<String, String> header, @Query("version") long version);

    // 获取用户等级
    @POST("/user/getUserLevel")
    Observable<ResponseModel<UserLevelModel>> getUserLevel(@HeaderMap Map<String, String> header, @Body RequestBody body);

    // 发送邮箱验证码
    @POST("mail/sendCode")
    Observable<ResponseModel> getVerifyCode(@HeaderMap Map<String, String> header, @Body RequestBody body);

    // 获取天气预报详细
    @POST("/weather/detail")
    Observable<ResponseModel<WeatherDetailRsp>> getWeatherDetail(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Unlike most POST calls here, the response is parsed straight into
     * GooglePayVerifyReceiptModel with no ResponseModel wrapper, so that model's fields must match
     * the top-level JSON.
     */
    @POST("/subscription/googlePayVerifyReceipt")
    Observable<GooglePayVerifyReceiptModel> googlePayVerifyReceipt(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Uses the raw ResponseModel type, so Gson is given no concrete type for the data payload.
     */
    @POST("/report/recordWifiInfo")
    Observable<ResponseModel> recordWifiInfo(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Also returns its model unwrapped, so RecoveryUserRightsModel describes the whole response
     * body.
     */
    @POST("/subscription/recoveryUserRights")
    Observable<RecoveryUserRightsModel> recoveryUserRights(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * These library list fetches send headers only, with no query or body, and each returns its
     * model unwrapped; the blacklist and whitelist share BatterySaveListModel.
     */
    @GET("/library/all/battery_save_blacklist")
    Observable<BatterySaveListModel> batterySaveBlackList(@HeaderMap Map<String, String> header);

    @GET("/library/all/battery_save_whitelist")
    Observable<BatterySaveListModel> batterySaveWhitelist(@HeaderMap Map<String, String> header);

    /**
     * Headers are the only input, and the whole body is read as CompetitionListModel.
     */
    @GET("/library/all/competition_list")
    Observable<CompetitionListModel> competitionList(@HeaderMap Map<String, String> header);

    /**
     * The path sits directly under /library rather than /library/all, unlike the three list calls
     * above.
     */
    @GET("/library/installer_whitelist")
    Observable<InstallerWhiteListModel> getInstallerWhiteList(@HeaderMap Map<String, String> header);

    /**
     * 按国家获取配置
     *
     * @param header
     * @param body
     * @return
     */
    @POST("/app/config_by_country")
    Observable<ResponseModel<ConfigByCountry>> configByCountry(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * 获取专清库版本和资源文件
     *
     * @param headers
     * @param specialClearVersion
     * @return
     */
    @GET("/library/complex/updateall/specialclear_garbage")
    Observable<ResponseModel<AggregationGarbage>> aggregationSpGarbages(@HeaderMap Map<String, String> headers,
                                                                 @Query("version") long specialClearVersion);

    /**
     * 获取全部订阅项
     *
     * @param header
     * @param body
     * @return
     */
    @POST("/subscription/allItems")
    Observable<SubscriptionAllItemsModel> subscriptionAllItems(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * Same endpoint and body as getSnid below, but returns a Call that can be run with execute()
     * on the calling thread, as the header interceptor's snid check does through PhoneCleanerApi.
     */
    @POST("device/getsnid")
    Call<ResponseModel<UserModel>>
    synGetSnid(@HeaderMap Map<String, String> headers, @Body RequestBody people);

    /**
     * Asynchronous counterpart of synGetSnid, delivered through an Observable instead of a Call.
     */
    @POST("device/getsnid")
    Observable<ResponseModel<UserModel>>
    getSnid(@HeaderMap Map<String, String> headers, @Body RequestBody people);

    /**
     * 登出
     *
     * @param header
     * @param body
     * @return
     */
    @POST("/user/logout")
    Observable<ResponseModel> userLogout(@HeaderMap Map<String, String> header, @Body RequestBody body);

    /**
     * There is no leading slash, so this path and the next few resolve relative to the base URL's
     * path.
     */
    @POST("device/run")
    Observable<ResponseModel> run(@HeaderMap Map<String, String> headers, @Body RequestBody deviceInfo);

    /**
     * The response is read as PushSetTokenModel directly, without a ResponseModel wrapper.
     */
    @POST("push/setToken")
    Observable<PushSetTokenModel> pushSetToken(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    @POST("feedback/submit")
    Observable<ResponseModel> sendFeedback(@Body RequestBody body);

    /**
     * The version check posts a body and reads its data as VersionModel inside ResponseModel.
     */
    @POST("sys/update")
    Observable<ResponseModel<VersionModel>> update(@HeaderMap Map<String, String> headers, @Body RequestBody body);

    /**
     * 登录
     *
     * @param header
     * @param body
     * @return
     */
    @POST("/user/login")
    Observable<LoginListModel> userLogin(@HeaderMap Map<String, String> header, @Body RequestBody body);
}
