/*
 * Alias type for the web filter EventCallback; it declares no members of its own.
 */
package norsavia.core;

import com.norsavia.webfilter.EventCallback;

public interface WebFilterEventListener extends EventCallback {
}
