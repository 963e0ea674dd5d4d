package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A class to receive callbacks from the filter service.
 */
@PublicAPI
public interface CallFilterListener {

    /**
     * @param target call info
     * @param isNumberInContactList whether the number is in the contact list
     * @param origin source that initiate the call
     * @return the desired action that should be done for call with info specified by param target
     */
    int decideFilter(CallFilterTarget target, boolean isNumberInContactList,
            CallFilterEventOrigin origin);

    /**
     * @param target call info
     * @param origin source that initiate the call
     */
    void notifyFiltered(CallFilterTarget target, CallFilterEventOrigin origin);

    /**
     * @param event filtration event
     * @param target call info
     * @param origin source that initiate the call
     */
    void recordEvent(CallFilterEvent event, CallFilterTarget target, CallFilterEventOrigin origin);

    /**
     * Takes the same arguments as recordEvent; the event's number and body text may be partially
     * masked.
     */
    void notifyEvent(CallFilterEvent event, CallFilterTarget target, CallFilterEventOrigin origin);
}
