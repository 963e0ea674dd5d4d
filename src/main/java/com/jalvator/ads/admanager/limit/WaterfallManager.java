package com.jalvator.ads.admanager.limit;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.jalvator.ads.ad.data.ControllerData;
import com.jalvator.ads.ad.data.GroupData;
import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.admanager.log.AdLog;
import com.jalvator.ads.runtime.config.AdConfigWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * After a new config arrives, drops the stored limit and CloudSmith state of instances and levels
 * that the config no longer has.
 */
public class WaterfallManager {

    public static void onConfigUpdated(Context context, AdConfigWrapper config) {
        if (context == null || config == null) {
            return;
        }
        List<Long> instanceIds = new ArrayList<>();
        for (String placementId : config.getPlacementIds()) {
            ControllerData controller = config.getControllerData(placementId);
            if (controller == null || controller.getGroups() == null) {
                continue;
            }
            for (GroupData group : controller.getGroups()) {
                if (group.getAdList() == null) {
                    continue;
                }
                for (OptAdInfoInner ad : group.getAdList()) {
                    instanceIds.add(ad.getInstanceId());
                }
            }
        }
        removeUnused(AdUtil.getAdPreferences(context), instanceIds, config);
        removeUnused(AdUtil.getAdPreferencesV2(context), instanceIds, config);
    }

    private static void removeUnused(SharedPreferences preferences, List<Long> instanceIds, AdConfigWrapper config) {
        if (preferences == null) {
            return;
        }
        List<String> unused = new ArrayList<>();
        for (String key : preferences.getAll().keySet()) {
            try {
                FailLoadLimit.collectUnusedFailKeys(instanceIds, key, unused);
                RequestFrequencyLimit.collectUnusedRequestKeys(instanceIds, key, unused);
                CloudSmithHelper.addUnusedCloudSmithKeys(config, key, unused);
            } catch (NumberFormatException e) {
                unused.add(key);
            }
        }
        if (!unused.isEmpty()) {
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : unused) {
                editor.remove(key);
            }
            editor.apply();
            AdLog.d("WaterfallManager", "removed " + unused.size() + " unused keys");
        }
    }
}
