/*
 * Wraps one reward-video handler from the MB SDK, either the plain or the bidding kind, so a
 * listener can be attached through a single call. Each constructor fills only its own field and
 * leaves the other null.
 */
package com.jalvator.ads.adapter.mintegral;

import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.RewardVideoListener;

public class MintegralRewardVideoHolder {

    private MBRewardVideoHandler rewardVideoHandler;
    private MBBidRewardVideoHandler bidRewardVideoHandler;

    public MintegralRewardVideoHolder(MBRewardVideoHandler rewardVideoHandler) {
        this.rewardVideoHandler = rewardVideoHandler;
    }

    /**
     * Forwards the listener to whichever handler is non-null and skips a null one.
     */
    public void setRewardVideoListener(RewardVideoListener rewardVideoListener) {
        if (rewardVideoHandler != null) {
            rewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        }
        if (bidRewardVideoHandler != null) {
            bidRewardVideoHandler.setRewardVideoListener(rewardVideoListener);
        }
    }

    public MintegralRewardVideoHolder(MBBidRewardVideoHandler bidRewardVideoHandler) {
        this.bidRewardVideoHandler = bidRewardVideoHandler;
    }
}
