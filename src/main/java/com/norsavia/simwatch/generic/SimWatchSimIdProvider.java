package com.norsavia.simwatch.generic;

import androidx.annotation.Nullable;

import com.dorrarex.components.utils.annotations.NotObfuscated;

/**
 * Supplies the current SIM id, which may be null, and its state.
 */
public interface SimWatchSimIdProvider {
   @Nullable
   String getSimId();

   SimWatchSimIdProvider.State getState();

   /**
    * Stages of SIM readiness, from awaiting the PIN to ready.
    */
   @NotObfuscated
   enum State {
      /**
       * Waiting for the SIM PIN.
       */
      WaitingPin,
      /**
       * Waiting for the SIM to become ready.
       */
      WaitingReady,
      /**
       * SIM is ready.
       */
      Ready,
      /**
       * No SIM in the slot.
       */
      Absent
   }
}
