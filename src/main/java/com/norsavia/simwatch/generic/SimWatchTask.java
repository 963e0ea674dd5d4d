/*
 * Watches the device's SIM cards and exposes their IDs and a white list while started. start
 * checks READ_PHONE_STATE and chooses a multi-SIM DualSimStateStore or a single-SIM SimInfoStore
 * for storage. It then registers receivers for SIM state, shutdown and airplane-mode broadcasts,
 * sets the static running flag and starts a SimWatchWorker thread. stop undoes these steps and
 * waits for the thread, while the receivers, the worker and this class share the package-private
 * fields and the lock object.
 */
package com.norsavia.simwatch.generic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.dualsim.DualSimUtils;
import com.norsavia.shared.StartResult;
import com.norsavia.shared.persist.Persister;
import com.norsavia.simwatch.SimWatchCallback;
import com.norsavia.simwatch.SimWatchMarker;
import com.norsavia.simwatch.SimWatchRegistry;
import com.norsavia.simwatch.dualsim.DualSimState;
import com.norsavia.simwatch.dualsim.DualSimStateStore;
import com.norsavia.simwatch.whitelist.ImsiCollection;
import com.norsavia.simwatch.whitelist.ImsiWhitelist;

final class SimWatchTask implements SimWatchMarker {
   private static final String nullKey = null;
   /**
    * Static and volatile: shared by every instance and read without locking, so a second
    * instance's start throws while any watch is running.
    */
   private static volatile boolean running;
   final Context context;
   final SimWatchSimIdProvider simIdProvider;
   final BroadcastReceiver simStateReceiver;
   final BroadcastReceiver airplaneModeReceiver;
   @Nullable
   final SimWatchRegistry environmentCallback;
   @Nullable
   final SimWatchCallback callback;
   @Nullable
   private final Persister storage;
   private final BroadcastReceiver shutdownReceiver;
   private final IntentFilter simStateFilter;
   private final IntentFilter shutdownFilter;
   private final IntentFilter airplaneModeFilter;
   /**
    * Monitor that stop notifies on, waking whatever waits on it before the worker thread is
    * interrupted.
    */
   final Object lock;
   SimState state;
   @Nullable
   SimInfoStore simIdStore;
   ImsiCollection whiteList;
   @Nullable
   DualSimStateStore dualSimStore;
   private Thread watcherThread;
   private static final String[] noSimIds = new String[0];
   /**
    * Refreshed on each getCurrentSimIds call from every slot the SIM source reports.
    */
   DualSimState[] simStates;

   @NonNull
   public String[] getCurrentImsis() {
      return this.getCurrentSimIds();
   }

   @NonNull
   public String[] getCurrentSimIds() {
      if (!running) {
         throw new SimWatchTask.SimWatchNotStartedException();
      } else {
         // Reads every slot fresh on each call, so the result follows the current SIM source
         // rather than stored state.
         this.simStates = DualSimState.readAllSlots(DualSimUtils.getSimSource(this.context));
         boolean allNull = false;
         String[] ids;
         // If at least one slot has an ID, every slot's ID is returned in slot order, nulls
         // included; if all are null the shared empty array is returned. E.g. slots [null, "A"]
         // give [null, "A"], while slots [null, null] give an empty array.
         if (this.simStates.length > 0) {
            int index = 0;

            while(true) {
               if (index < this.simStates.length) {
                  if (this.simStates[index].getSimId() == null) {
                     ++index;
                     continue;
                  }

                  allNull = false;
               } else {
                  allNull = true;
               }

               if (allNull) {
                  return noSimIds;
               }

               ids = new String[this.simStates.length];

               for(int i = 0; i < this.simStates.length; ++i) {
                  ids[i] = this.simStates[i].getSimId();
               }

               return ids;
            }
         } else {
            // No multi-SIM data: fall back to the single-SIM store.
            if (this.simIdStore != null && this.simIdStore.isActive()) {
               // Reached only when the SIM source reports no slots; an absent or inactive
               // single-SIM store yields the empty array.
               String currentId = this.simIdStore.getCurrentId();
               ids = new String[]{currentId};
            } else {
               ids = noSimIds;
            }

            return ids;
         }
      }
   }

   public ImsiCollection getWhiteList() {
      // Null while stopped, so callers must check the result before use.
      return running ? this.whiteList : null;
   }

   /**
    * Only allowed while stopped; clears whichever stores the last start or the constructor set up,
    * and does nothing for a Persister-built watch that was never started.
    */
   public void resetState() {
      if (running) {
         throw new IllegalStateException("SimWatch is started");
      } else {
         if (this.simIdStore != null) {
            this.simIdStore.reset();
         }

         if (this.dualSimStore != null) {
            this.dualSimStore.reset();
         }

      }
   }

   public synchronized StartResult start() {
      if (running) {
         throw new IllegalStateException("SimWatch already started");
      } else {
         try {
            // 0 is PackageManager.PERMISSION_GRANTED; otherwise nothing is registered and the
            // result names the missing permission.
            int permission = this.context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
            if (permission != 0) {
               return new StartResult("android.permission.READ_PHONE_STATE");
            }

            // Null only for the registry-built watch, which keeps the SimInfoStore and white list
            // given to its constructor.
            if (this.storage != null) {
               ImsiWhitelist newWhiteList;
               // Any reported slot selects the multi-SIM store and drops the single-SIM one, so
               // exactly one store is set and resetState clears only that one.
               if (DualSimUtils.getSimSource(this.context).getSimSlotCount() > 0) {
                  this.simIdStore = null;
                  this.dualSimStore = new DualSimStateStore(this.storage);
                  newWhiteList = new ImsiWhitelist(this.dualSimStore);
               } else {
                  this.simIdStore = new SimInfoStore(this.storage);
                  this.dualSimStore = null;
                  newWhiteList = new ImsiWhitelist(this.simIdStore);
               }

               this.whiteList = newWhiteList;
            }

            SimStateChangedBroadcastReceiver.setEnabled(this.context, true);
            this.context.registerReceiver(this.simStateReceiver, this.simStateFilter);
            this.context.registerReceiver(this.shutdownReceiver, this.shutdownFilter);
            this.context.registerReceiver(this.airplaneModeReceiver, this.airplaneModeFilter);
            // Set once the receivers are up and before the thread starts, whose first check may
            // call getCurrentSimIds at once. A null result means success.
            running = true;
            this.watcherThread = new Thread(new SimWatchWorker(this));
            this.watcherThread.start();
            return null;
         } catch (IllegalThreadStateException e) {
            throw new IllegalStateException("Thread started more than once", e);
         }
      }
   }

   /**
    * Unwinds start: disables the receiver component, unregisters the three receivers, wakes
    * waiters on lock, interrupts the worker and joins it. running is cleared only after the join,
    * so the running-only methods keep working until the worker has ended.
    */
   public synchronized void stop() {
      if (!running) {
         throw new SimWatchTask.SimWatchNotStartedException();
      } else {
         try {
            SimStateChangedBroadcastReceiver.setEnabled(this.context, false);
            this.context.unregisterReceiver(this.simStateReceiver);
            this.context.unregisterReceiver(this.shutdownReceiver);
            this.context.unregisterReceiver(this.airplaneModeReceiver);
            Object monitor = this.lock;
            synchronized(monitor) {
               this.lock.notify();
            }

            this.watcherThread.interrupt();
            this.watcherThread.join();
            running = false;
         } catch (InterruptedException e) {
            throw new IllegalStateException("Thread has been unexpectedly interrupted", e);
         }

      }
   }

   /**
    * Persister-based watch reporting to a callback; its stores and white list stay unset until
    * start picks them by slot count.
    */
   SimWatchTask(@Nullable Context context, @Nullable Persister storage, @Nullable SimWatchSimIdProvider simIdProvider, @Nullable SimWatchCallback callback) {
      this.simStateReceiver = new SimStateReceiver(this);
      this.shutdownReceiver = new ShutdownReceiver(this);
      this.airplaneModeReceiver = new AirplaneModeReceiver(this);
      this.simStateFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
      this.shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
      this.airplaneModeFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
      this.lock = new Object();
      this.state = SimState.Unknown;
      this.environmentCallback = null;
      this.context = NullChecks.requireNonNull(context);
      this.storage = NullChecks.requireNonNull(storage);
      this.simIdProvider = NullChecks.requireNonNull(simIdProvider);
      this.callback = NullChecks.requireNonNull(callback);
   }

   /**
    * Registry-based watch over a given SimInfoStore; storage stays null, so start keeps this store
    * and its white list instead of choosing by slot count.
    */
   SimWatchTask(@NonNull Context context, @NonNull SimInfoStore simIdStore, @NonNull SimWatchSimIdProvider simIdProvider, @NonNull SimWatchRegistry environmentCallback) {
      this.simStateReceiver = new SimStateReceiver(this);
      this.shutdownReceiver = new ShutdownReceiver(this);
      this.airplaneModeReceiver = new AirplaneModeReceiver(this);
      this.simStateFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
      this.shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
      this.airplaneModeFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
      this.lock = new Object();
      this.state = SimState.Unknown;
      this.storage = null;
      this.dualSimStore = null;
      this.callback = null;
      this.context = NullChecks.requireNonNull(context);
      this.simIdStore = NullChecks.requireNonNull(simIdStore);
      this.simIdProvider = NullChecks.requireNonNull(simIdProvider);
      this.environmentCallback = NullChecks.requireNonNull(environmentCallback);
      this.whiteList = new ImsiWhitelist(this.simIdStore);
   }

   /**
    * A call that needs a started watch came while it was stopped.
    */
   static final class SimWatchNotStartedException extends IllegalStateException {
      SimWatchNotStartedException() {
         super("SimWatch is not started");
      }
   }
}
