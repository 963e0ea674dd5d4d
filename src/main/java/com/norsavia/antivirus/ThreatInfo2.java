package com.norsavia.antivirus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface that provides some information about the threat
 */
@PublicAPI
public interface ThreatInfo2 {
	/**
	 * Returns the name of the virus found and prevented
	 */
	@NonNull
	String getVirusName();

	/**
	 * Returns the full detected object path
	 */
	@NonNull
	String getFileFullPath();

	/**
	 * Returns the detected object file name
	 */
	@NonNull
	String getObjectName();

	/**
	 * Returns true if the threat occurred in the application package and the result is an APK file,
	 * otherwise returns false;
	 */
	boolean isApplication();

	/**
	 * Returns the package name if 'isApplication' returns true
	 */
	@Nullable
	String getPackageName();
}
