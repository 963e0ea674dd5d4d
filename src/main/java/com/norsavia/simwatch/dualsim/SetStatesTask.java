/*
 * Callable behind DualSimStateStore.setStates that installs a shallow copy of the given array, so
 * a caller editing its own array afterwards does not change the stored states; a null array clears
 * them.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.concurrent.Callable;

class SetStatesTask implements Callable<Void> {
   final DualSimStateStore owner;
   final DualSimState[] states;

   @Override
   @Nullable
   public Void call() throws Exception {
      DualSimStateStore store = this.owner;
      DualSimState[] source = this.states;
      DualSimState[] copy;
      if (source != null) {
         copy = (DualSimState[])Arrays.copyOf(source, source.length);
      } else {
         copy = null;
      }

      store.states = copy;
      return null;
   }

   SetStatesTask(DualSimStateStore owner, DualSimState[] states) {
      this.owner = owner;
      this.states = states;
   }
}
