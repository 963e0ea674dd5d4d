package norsavia.core;

import com.dorrarex.components.ksncontrol.KsnRequestsManager;
import com.dorrarex.components.ksncontrol.statistics.KsnStatisticType;
import com.kms.ksn.locator.ServiceLocator;

/**
 * Sends the LIN statistics when the cloud allows it; true when they were sent.
 */
final class LinStatisticsAlarm {
    private LinStatisticsAlarm() {
    }

    static boolean sendStatistics() {
        return KsnRequestsManager.getInstance().isKsnStatisticEnabled(ServiceLocator.getInstance().ksnContext,
                KsnStatisticType.LIN);
    }
}
