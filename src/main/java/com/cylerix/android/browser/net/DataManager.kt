/*
 * Singleton Retrofit client for the browser API. Each public method turns its input into a JSON
 * string, derives the headers from that string through RequestModel and the body through getBody,
 * then calls the matching ApiInterface method. The instance is created once, on the first read of
 * instance. Its base URL comes from the browser.api.base.url system property when that is set, and
 * from BASE_URL otherwise. Responses are parsed through CleanJsonResponseBodyConverter, and
 * requests pass through HttpHeaderInterceptor.
 */
package com.cylerix.android.browser.net

import android.text.TextUtils
import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.cylerix.android.browser.net.model.BrowserSearchModel
import com.cylerix.android.browser.net.model.RequestModel
import com.google.gson.Gson
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.remote.BaseDataManager
import com.pelrivik.android.base.remote.interceptor.BaseHeaderInterceptor
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Converter

class DataManager : BaseDataManager(AppContext.getInstance().app, System.getProperty(BASE_URL_PROPERTY) ?: BASE_URL) {

    private val mApiService: ApiInterface = mRetrofit.create(ApiInterface::class.java)

    @Suppress("UNCHECKED_CAST")
    private fun getHeader(json: String): HashMap<String, String> {
        // The unchecked cast assumes that RequestModel returns a map of string keys to string
        // values.
        return RequestModel().setData(json) as HashMap<String, String>
    }

    fun browserNavigations(): Observable<BrowserNavigationsModel> {
        return mApiService.browserNavigations(getHeader("{}"), getBody(""))
    }

    fun browserSearch(model: BrowserSearchModel?): Observable<ResponseModel<Any>> {
        val json = Gson().toJson(model)
        return mApiService.browserSearch(getHeader(json), getBody(json))
    }

    /**
     * Null and empty strings become "{}", other strings are sent unchanged, and any other object
     * is serialized with Gson; for example, getBody("") sends {} while browserSearch sends its
     * model's JSON as given.
     */
    protected fun getBody(data: Any?): RequestBody? {
        var content = "{}"
        when {
            data == null -> {
                content = "{}"
            }
            data is String -> {
                content = if (TextUtils.isEmpty(data)) {
                    "{}"
                } else
                    data
            }
            else -> {
                content = Gson().toJson(data)
            }
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content)
    }

    override fun getConverterFactory(gson: Gson?): Converter.Factory? {
        return CleanJsonResponseBodyConverter.create(gson)
    }

    fun getSnid(): Observable<ResponseModel<UserModel>> {
        return mApiService.getSnid(getHeader("{}"), getBody(""))
    }


    override fun isSetRestLogger(): Boolean {
        return false
    }
    override fun provideHeaderInterceptor(): BaseHeaderInterceptor {
        return HttpHeaderInterceptor()
    }
    fun synGetSnid(): Call<ResponseModel<UserModel>> {
        return mApiService.synGetSnid(getHeader("{}"), getBody(""))
    }
    /**
     * The JVM initializes this holder on first access, so DataManager() runs once and only when
     * instance is first read.
     */
    private object DataManagerHolder {
        val instance = DataManager()
    }

    companion object {
        const val BASE_URL = "https://api.appservice.example/"
        /** A system property that points the browser at another server (read at first use). */
        const val BASE_URL_PROPERTY = "browser.api.base.url"

        val instance: DataManager
            get() = DataManagerHolder.instance
    }
}
