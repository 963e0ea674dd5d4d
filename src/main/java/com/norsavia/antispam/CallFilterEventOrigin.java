package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Where a filtered call or SMS was seen.
 */
@PublicAPI
public enum CallFilterEventOrigin {
    CallArrived,
    CallLogChanged,
    SMSBroadcastReceiver,
    InboxSMS,
    SentSMS
}
