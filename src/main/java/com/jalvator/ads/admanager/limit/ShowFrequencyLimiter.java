package com.jalvator.ads.admanager.limit;

import com.jalvator.ads.ad.data.OptAdInfoInner;
import com.jalvator.ads.ad.data.RequestFrequencyInterval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps an instance from being loaded again while it has been shown limit times within the
 * interval of its frequency setting.
 */
public class ShowFrequencyLimiter {
    private static final ShowFrequencyLimiter INSTANCE = new ShowFrequencyLimiter();
    private final Map<Long, List<Long>> showTimes = new HashMap<>();

    public static ShowFrequencyLimiter getInstance() {
        return INSTANCE;
    }

    public synchronized void recordShow(OptAdInfoInner ad) {
        List<Long> times = showTimes.get(ad.getInstanceId());
        if (times == null) {
            times = new ArrayList<>();
            showTimes.put(ad.getInstanceId(), times);
        }
        times.add(System.currentTimeMillis());
    }

    public synchronized boolean isShowFrequencyLimited(OptAdInfoInner ad) {
        RequestFrequencyInterval frequency = RequestFrequencyLimit.getFrequencyInterval(ad);
        List<Long> times = showTimes.get(ad.getInstanceId());
        if (frequency == null || frequency.getLimit() <= 0 || times == null) {
            return false;
        }
        long windowStart = System.currentTimeMillis() - frequency.getInterval() * 1000L;
        for (Iterator<Long> it = times.iterator(); it.hasNext(); ) {
            if (it.next() < windowStart) {
                it.remove();
            }
        }
        return times.size() >= frequency.getLimit();
    }
}
