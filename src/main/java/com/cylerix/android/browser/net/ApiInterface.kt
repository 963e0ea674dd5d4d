/*
 * Retrofit POST endpoints for browser navigations, search and snid lookup, where every call takes
 * a header map and an optional JSON body.
 */
package com.cylerix.android.browser.net

import com.cylerix.android.browser.net.model.BrowserNavigationsModel
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.net.model.ResponseModel
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

interface ApiInterface {

    /**
     * The leading slash makes Retrofit resolve this path from the host root, while device/getsnid
     * is resolved relative to the base URL.
     */
    @POST("/browser/navigations")
    fun browserNavigations(@HeaderMap headers: MutableMap<String, String>,
                           @Body body: RequestBody?): Observable<BrowserNavigationsModel>

    @POST("/browser/search")
    fun browserSearch(@HeaderMap headers: MutableMap<String, String>,
                      @Body body: RequestBody?): Observable<ResponseModel<Any>>


    @POST("device/getsnid")
    fun getSnid(@HeaderMap headers: MutableMap<String, String>,
                @Body body: RequestBody?): Observable<ResponseModel<UserModel>>

    /**
     * Same endpoint as getSnid, but returned as a Call so that the header interceptor can execute
     * it synchronously.
     */
    @POST("device/getsnid")
    fun synGetSnid(@HeaderMap headers: MutableMap<String, String>,
                   @Body body: RequestBody?): Call<ResponseModel<UserModel>>
}
