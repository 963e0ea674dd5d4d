/*
 * Callable behind saveImsis: sets the store's ID type and replaces its white list with a copy of
 * the given IDs, so the caller's list can change later without touching the store. A null list
 * makes the ArrayList copy throw NullPointerException, which applyAndPersist wraps in
 * IllegalStateException.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class SetWhiteListTask implements Callable<Void> {
   final DualSimState.SimIdType simIdType;
   final DualSimStateStore owner;
   final List ids;

   @Override
   @Nullable
   public Void call() throws Exception {
      DualSimStateStore store = this.owner;
      DualSimState.SimIdType type = this.simIdType;
      store.simIdType = type;
      List source = this.ids;
      ArrayList copy = new ArrayList(source);
      store.whiteListIds = copy;
      return null;
   }

   SetWhiteListTask(DualSimStateStore owner, DualSimState.SimIdType simIdType, List ids) {
      this.owner = owner;
      this.simIdType = simIdType;
      this.ids = ids;
   }
}
