package com.norsavia.simwatch.dualsim;

import androidx.annotation.VisibleForTesting;

/**
 * Which id getSimId returns and writeFields stores. The choice follows the SDK level.
 */
@VisibleForTesting
public enum DualSimState$SimIdType {IMSI, ICC, SUB_ID}
