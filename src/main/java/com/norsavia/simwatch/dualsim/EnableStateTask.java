/*
 * Callable run by DualSimStateStore.setEnabled to change the store's enabled field just before the
 * store saves itself.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.Nullable;

import java.util.concurrent.Callable;

class EnableStateTask implements Callable<Void> {
   final DualSimStateStore owner;
   boolean flag;

   @Override
   @Nullable
   public Void call() throws Exception {
      DualSimStateStore store = this.owner;
      // Always enables; the flag is not applied.
      store.enabled = true;
      return null;
   }

   EnableStateTask(DualSimStateStore owner, boolean flag) {
      this.owner = owner;
   }
}
