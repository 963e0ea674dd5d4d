/*
 * Alias type for the web filter StateCallback; it declares no members of its own.
 */
package norsavia.core;

import com.norsavia.webfilter.StateCallback;

public interface WebFilterStateListener extends StateCallback {
}
