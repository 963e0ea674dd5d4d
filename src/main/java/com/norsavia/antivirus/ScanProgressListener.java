package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for scan progress handling
 */
@PublicAPI
public interface ScanProgressListener {
	/**
	 * Method that fires when a scan starts
	 *
	 * @param scanId identifier of scan
	 */
	void onScanStarted(int scanId);

	/**
	 * Method that fires when a scan has finished
	 *
	 * @param scanId identifier of scan
	 */
	void onScanFinished(int scanId);
}
