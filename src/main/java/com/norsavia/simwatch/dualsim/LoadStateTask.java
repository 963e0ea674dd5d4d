/*
 * Seeds a DualSimStateStore from the single-SIM SimInfoStore. The active flag becomes enabled, and
 * the IMSI, ICC ID, sub ID and state key form one DualSimState as the only slot. The stored IDs
 * are copied into a new list that becomes the white list.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.Nullable;

import com.norsavia.simwatch.generic.SimInfoStore;

import java.util.ArrayList;
import java.util.concurrent.Callable;

class LoadStateTask implements Callable<Void> {
   final SimInfoStore source;
   final DualSimStateStore owner;

   @Override
   @Nullable
   public Void call() throws Exception {
      DualSimStateStore store = this.owner;
      SimInfoStore info = this.source;
      store.enabled = info.isActive();
      String imsi = info.getImsi();
      String iccId = info.getIccId();
      String stateKey = info.getStateKey();
      String subId = info.getSubId();
      this.owner.states = new DualSimState[]{DualSimState.create(imsi, iccId, subId, stateKey)};
      ArrayList ids = new ArrayList(info.getImsis());
      store.whiteListIds = ids;
      return null;
   }

   LoadStateTask(DualSimStateStore owner, SimInfoStore source) {
      this.owner = owner;
      this.source = source;
   }
}
