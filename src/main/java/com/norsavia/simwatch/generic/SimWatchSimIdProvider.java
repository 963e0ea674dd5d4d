package com.norsavia.simwatch.generic;

import androidx.annotation.Nullable;

/**
 * Supplies the current SIM id, which may be null, and its state.
 */
public interface SimWatchSimIdProvider {
   @Nullable
   String getSimId();

   SimWatchSimIdProvider.State getState();
}
