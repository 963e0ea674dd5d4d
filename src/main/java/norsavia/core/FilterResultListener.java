/*
 * Receives an event together with the listener to report it to.
 */
package norsavia.core;

import com.norsavia.antispam.CallFilterListener;

interface FilterResultListener {
    void onFilterResult(FilterEvent event, CallFilterListener listener);
}
