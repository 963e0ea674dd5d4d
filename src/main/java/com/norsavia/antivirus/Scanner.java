package com.norsavia.antivirus;

import android.content.pm.ApplicationInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for Scanner.
 */
@PublicAPI
public interface Scanner {
	/**
	 * Start scan of the full file path.
	 *
	 * @param fullFilePath      file to scan
	 * @param scanType          scan type
	 * @param mode              scan mode
	 * @param listener          listener to pass back scan events
	 * @param suspiciousListener listener to pass back suspicious scan events
	 * @param useNativeScan     if true native scan is used, if false scan by SDK
	 * @hide
	 */
	void scanFile(@NonNull String fullFilePath, int scanType, int mode, @NonNull ScanEventListener listener,
				  @Nullable SuspiciousScanEventListener suspiciousListener, boolean useNativeScan);

	/**
	 * Start scan of the full file path.
	 *
	 * @param fullFilePath      file to scan
	 * @param scanType          scan type
	 * @param mode              scan mode
	 * @param listener          listener to pass back scan events
	 * @param useNativeScan     if true native scan is used, if false scan by SDK
	 * @hide
	 */
	void scanFile(@NonNull String fullFilePath, int scanType, int mode, @NonNull ScanEventListener listener,
				  boolean useNativeScan);

	/**
	 * Start scan of the full folder path.
	 *
	 * @param folderPath        folder to scan
	 * @param scanType          scan type
	 * @param mode              scan mode
	 * @param listener          listener to pass back scan events
	 * @param exclude           array with paths to exclude during the scan
	 * @param useNativeScan     if true native scan is used, if false scan by SDK
	 * @hide
	 */
	void scanFolder(@NonNull String folderPath, int scanType, int mode, @NonNull ScanEventListener listener, @Nullable String[] exclude,
					boolean useNativeScan);

	/**
	 * Scan installed application
	 *
	 * @param applicationInfo    application info
	 * @param scanType           scan type
	 * @param listener           listener to pass back scan events
	 * @param suspiciousListener listener to pass back suspicious scan events
	 * @param useNativeScan      if true native scan is used, if false scan by SDK
	 * @param scanMode           scan mode
	 * @hide
	 */
	void scanInstalledApplication(ApplicationInfo applicationInfo, int scanType,
								  ScanEventListener listener, SuspiciousScanEventListener suspiciousListener,
								  boolean useNativeScan, int scanMode);

	/**
	 * Scan application itself
	 *
	 * @param context execution context
	 * @return class with check result
	 * @hide
	 */
	CompromiseCheck scanSelf(ScanContext context);

	/**
	 * Fire up pause event on active scan.
	 */
	void pauseScan();

	/**
	 * Fire up resume event on active and paused scan.
	 */
	void resumeScan();

	/**
	 * Stop a scan in progress.
	 */
	void stopScan();

	/**
	 * Returns true if scan currently in progress.
	 */
	boolean isScanInProgress();

}
