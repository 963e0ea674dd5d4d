package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Causes reported when quarantining an object fails.
 */
@PublicAPI
public enum QuarantineExceptionReason {
	/** Free space for object is not enough */
	NotEnoughDiskSpace,
	/** An unknown exception occurred */
	Unknown,
	/** Couldn't delete threat */
	FailedToRemoveThreat
}
