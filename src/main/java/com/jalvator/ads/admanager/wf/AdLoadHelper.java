/*
 * Static entry points the ad-loading flow calls around each ad. loadAds asks CloudSmithHelper for
 * a placement's candidate list. directBid drops limited ads from that list and reorders it with
 * bidding results. onLoadStart, onLoadSuccess, onAdShown and onAdRemoved feed the request, show,
 * failure and load recorders. Each of these four hooks catches Throwable and reports it through
 * LimitReporter with its own code (-5004 to -5007). Results go back through LoadCallback, not
 * return values.
 */
package com.jalvator.ads.admanager.wf;

import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.mainthread.report.LimitReporter;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.limit.CloudSmithHelper;
import com.jalvator.ads.admanager.limit.FailLoadLimit;
import com.jalvator.ads.admanager.limit.RequestFrequencyLimit;
import com.jalvator.ads.admanager.limit.ShowFrequencyLimiter;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.common.events.CsErrorLogger;
import com.jalvator.ads.bid.BidCallback;
import com.jalvator.ads.bid.BidInfo;
import com.jalvator.ads.bid.BidManager;
import com.jalvator.ads.core.SdkConfig;
import com.jalvator.ads.manager.AdCacheManager;
import com.jalvator.ads.optActualAd.impl.AdImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AdLoadHelper {

    /**
     * The callback always receives a list and never null. It gets an empty list when ctrl is null
     * or when CloudSmithHelper.selectCloudSmithAds throws. A null callback is allowed.
     */
    public static void loadAds(Context context, final ControllerData ctrl, final LoadCallback callback) {
        AdLog.d("j" +  "===============start===========================");
        if (ctrl == null) {
            if (callback != null) {
                callback.onResult(Collections.<OptAdInfoInner>emptyList());
            }
            return;
        }
        List<OptAdInfoInner> ads;
        try {
            // The StringBuilder is a scratch buffer whose contents are discarded. The selected
            // list goes to the callback as returned, on the caller's thread.
            ads = CloudSmithHelper.selectCloudSmithAds(context, ctrl, new StringBuilder());
            AdLog.d("j" +  "===============doCloudSmith end===========================");
        } catch (Exception e) {
            ads = new ArrayList<>();
            // The exception message is logged as CS_ERROR with key errorMsg only when a logger has
            // been installed; otherwise nothing is logged.
            if (null != CsErrorLogger.getInstance().getLogger()) {
                Bundle bundle = new Bundle();
                bundle.putString("errorMsg", e.getMessage());
                CsErrorLogger.getInstance().getLogger().logEvent("CS_ERROR", bundle);
            }
        }

        if (callback != null) {
            callback.onResult(ads);
        }
    }


    /**
     * 广告加载成功
     * @param ad : 广告
     */
    public static void onLoadSuccess(OptAdInfoInner ad, UUID csUuid) {
        // The locals start at 0 so the -5005 report in the catch carries whatever was read before
        // the failure. A null ad, for example, is reported with id, platform and type all 0.
        long id = 0;
        int platForm = 0;
        int adType = 0;
        try {
            id = ad.getInstanceId();
            platForm = ad.getPlatformId();
            adType = ad.getAdType();
            Context context = SdkConfig.getInstance().getContext();
            // The load is reported to CloudSmithHelper as true under csUuid and counted by
            // LimitRecorder. FailLoadLimit.recordFailure then gets 0, where onAdShown passes 1.
            CloudSmithHelper.notifyLoadResult(context, id, csUuid, true);
            LimitRecorder.recordLoad(context, platForm, adType, id);
            FailLoadLimit.recordFailure(context, id, 0);
        } catch (Throwable t) {
            LimitReporter.report(-5005, t, "", adType, id, platForm, null);
        }
    }

    /**
     * Mutates ads in place and hands that same list to callback once bids complete; ctrl and ads
     * must be non-null. Bidding ads (bidType non-zero) are re-sorted by weightEcpm or dropped,
     * while non-bidding ads keep their relative order.
     */
    public static void directBid(final Context context,
                                 final ControllerData ctrl,
                                 final List<OptAdInfoInner> ads,
                                 final LoadCallback callback) {
        StringBuilder reason = new StringBuilder();
        // Removal goes through the iterator so the list can shrink during the loop. reason
        // collects text from every isLimited check and is not read afterwards.
        for (Iterator<OptAdInfoInner> it = ads.iterator(); it.hasNext();) {
            OptAdInfoInner ad = it.next();
            if (CloudSmithHelper.isLimited(context, ctrl.getPlacementId(), ad, reason)) {
                it.remove();
            }
            // For platform 10, an engine that exists but is not initialized gets a placeholder bid
            // with reason "not init", the marker the bid callback treats as success. A leftover
            // placeholder is cleared once the engine is initialized or absent.
            if (ad.getPlatformId() == 10) {
                AdImpl gAdEngine = AdCacheManager.getInstance().getAdImpl(10);
                if (null != gAdEngine && !gAdEngine.isInitialized()) {
                    ad.setBidInfo(new BidInfo(0.0001, "USD", "not init", null));
                } else if (ad.getBidInfo() != null && ad.getBidInfo().getReason() != null &&
                        ad.getBidInfo().getReason().equals("not init")) {
                    ad.setBidInfo(null);
                }
            }
        }
        BidManager.requestBids(ctrl.getPlacementId(), ads, new BidCallback() {
            @Override
            public void onBidComplete(LongSparseArray<BidInfo> results) {
                AdLog.d("j" +  " onBidComplete");
                // 出价成功的广告按 weightEcpm 重新插入，出价失败的移除
                List<OptAdInfoInner> sortIBidSuccessList = new ArrayList<>();
                List<OptAdInfoInner> sortIBidListFailList = new ArrayList<>();
                try {
                    // Only bidding ads are sorted. A result for the instance id replaces the ad's
                    // BidInfo and counts as success, and a "not init" placeholder also counts as
                    // success. Anything else fails.
                    for (OptAdInfoInner ai : ads) {
                        if (ai.getBidType() != 0) {
                            if (results.get(ai.getInstanceId()) != null) {
                                ai.setBidInfo(results.get(ai.getInstanceId()));
                                sortIBidSuccessList.add(ai);
                            } else if (ai.getBidInfo() != null && ai.getBidInfo().getReason() != null &&
                                    ai.getBidInfo().getReason().equals("not init")) {
                                sortIBidSuccessList.add(ai);
                            } else {
                                sortIBidListFailList.add(ai);
                            }
                        }
                    }
                    // Both groups leave the list, so only non-bidding ads remain as the ordered
                    // base. Failed bidders are never added back.
                    ads.removeAll(sortIBidSuccessList);
                    ads.removeAll(sortIBidListFailList);

                    int removeNum = sortIBidSuccessList.size();
                    // Winners are taken from the front, in their original order. Each is inserted
                    // before the first remaining ad with a strictly lower weightEcpm, or appended.
                    // Example: base [5, 3] with winners 4 then 3 gives [5, 4, 3], then [5, 4, 3,
                    // 3], since a tie goes after the equal value.
                    for (int i = 0; i < removeNum; i++) {
                        OptAdInfoInner ai = sortIBidSuccessList.remove(0);
                        int newIndex = ads.size();
                        for (int j = 0; j < ads.size(); j++) {
                            if (ai.getWeightEcpm() > ads.get(j).getWeightEcpm()) {
                                newIndex = j;
                                break;
                            }
                        }
                        ads.add(newIndex, ai);
                    }
                    if (AdLog.isShowDLog()) {
                        AdLog.d("j" +  "  DirectBid后返回的结果 : " + joinInstanceIds(ads));
                    }
                    if (null != callback) {
                        callback.onResult(ads);
                    }
                } catch (Exception e) {
                    return;
                }

            }
        });
    }


    /**
     * Ignores a null ad; otherwise tells RequestFrequencyLimit that a load started for this
     * placement.
     */
    public static void onLoadStart(String placementId, OptAdInfoInner ad) {
        if (ad == null) {
            return;
        }
        try {
            Context context = SdkConfig.getInstance().getContext();
            RequestFrequencyLimit.notifyLoadStart(context, placementId, ad);
        } catch (Throwable t) {
            // The report is guarded as well, so a failure while reporting only prints its stack
            // trace.
            try {
                LimitReporter.report(-5004, t, placementId, ad.getAdType(),
                        ad.getInstanceId(), ad.getPlatformId(), null);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void onAdShown(OptAdInfoInner ad, UUID uuid) {
        long id = 0;
        try {
            id = ad.getInstanceId();
            // Every show is counted by ShowFrequencyLimiter. Only when
            // AdUtil.adShouldCsRetryAgain() is true is it also sent to CloudSmithHelper as false
            // and to FailLoadLimit with 1.
            ShowFrequencyLimiter.getInstance().recordShow(ad);

            if (AdUtil.adShouldCsRetryAgain()) {
                Context context = SdkConfig.getInstance().getContext();
                CloudSmithHelper.notifyLoadResult(context, id, uuid, false);

                FailLoadLimit.recordFailure(context, id, 1);
            }
        } catch (Throwable t) {
            // id holds the instance id if it was read before the failure, otherwise 0. Type and
            // platform are sent as 0.
            LimitReporter.report(-5006, t, "", 0, id, 0, null);
        }
    }

    public static void onAdRemoved(OptAdInfoInner ad) {
        int adType = 0;
        int platForm = 0;
        try {
            adType = ad.getAdType();
            platForm = ad.getPlatformId();
            // The removal is counted by platform and type first, then the ad is dropped from
            // LoadedAdRegistry.
            LimitRecorder.recordRemove(SdkConfig.getInstance().getContext(), platForm, adType, ad.getInstanceId());
            LoadedAdRegistry.getInstance().removeAd(ad);
        } catch (Throwable t) {
            LimitReporter.report(-5007, t, "", adType, 0, platForm, null);
        }
    }


    /**
     * From directBid, onResult receives the very list that was passed in, already filtered and
     * reordered.
     */
    public interface LoadCallback {
        void onResult(List<OptAdInfoInner> ads);
    }

    /**
     * Joins instance ids with commas for logging, e.g. ids 12 and 7 give "12,7". The final
     * substring cuts the trailing comma. A null or empty list gives an empty string.
     */
    public static String joinInstanceIds(List<OptAdInfoInner> ads) {
        if (ads == null || ads.isEmpty()) {
            return "";
        }
        final StringBuilder instanceIds = new StringBuilder();
        for (OptAdInfoInner ad : ads) {
            instanceIds.append(ad.getInstanceId()).append(",");
        }
        return instanceIds.substring(0, instanceIds.length() - 1);
    }
}
