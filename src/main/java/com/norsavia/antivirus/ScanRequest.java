/*
 * Public request type; its constructor accepts a path and scan type but keeps neither.
 */
package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public final class ScanRequest {
	public ScanRequest(String path, int scanType) {
	}
}
