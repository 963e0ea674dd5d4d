/*
 * Runnable that, when AdSdkManager reports mute enabled, mutes AdMob's app audio and sets its
 * volume to 0. Any exception is printed and swallowed, and the platform argument is not stored.
 */
package com.jalvator.ads.adapter.admob;

import com.google.android.gms.ads.MobileAds;
import com.jalvator.ads.manager.AdSdkManager;

class AdMobMuteTask implements Runnable {
    AdMobMuteTask(AdMobPlatform adMobPlatform){}

    public void run() {
        try {
            if (AdSdkManager.getInstance().isMuteEnabled()) {
                MobileAds.setAppMuted(true);
                MobileAds.setAppVolume(0F);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
