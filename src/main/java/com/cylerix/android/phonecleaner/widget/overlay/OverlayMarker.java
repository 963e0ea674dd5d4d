/*
 * Marker interface with no methods, so implementing it adds no behavior.
 */
package com.cylerix.android.phonecleaner.widget.overlay;

public interface OverlayMarker {

}
