/*
 * Retrofit service for the ad server, with an init call that posts a string map and returns the
 * placement config and a bid call; both return RxJava observables.
 */
package com.jalvator.ads.net;

import com.jalvator.ads.ad.data.AdRequestData;
import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.optBean.net.AdBidReq;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdApi {
    @POST("/v4/init")
    Observable<AdRequestData> requestInit(@Body HashMap<String, String> asset);
    @POST("/v4/bidv1")
    Observable<BidResponse> requestBid(@Body AdBidReq bidReq);
}
