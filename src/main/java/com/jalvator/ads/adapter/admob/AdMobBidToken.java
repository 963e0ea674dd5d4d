package com.jalvator.ads.adapter.admob;

/**
 * Bid tokens of AdMob ad units. AdMob units are served by their waterfall position here and do
 * not take part in server bidding, so none has a token.
 */
class AdMobBidToken {
    static String get(String adUnitId) {
        return null;
    }
}
