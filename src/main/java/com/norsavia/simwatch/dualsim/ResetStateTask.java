/*
 * Callable behind DualSimStateStore.reset: turns the store off and drops all slot states, leaving
 * the white list and its ID type untouched.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

class ResetStateTask implements Callable<Void> {
   final DualSimStateStore owner;

   @Override
   @Nullable
   public Void call() throws Exception {
      DualSimStateStore store = this.owner;
      store.enabled = false;
      store.states = null;
      return null;
   }

   ResetStateTask(DualSimStateStore owner) {
      this.owner = owner;
   }
}
