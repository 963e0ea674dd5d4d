/*
 * Checks the license once at construction, then builds SimWatchTask instances sharing its context,
 * Persister and ID provider. createMultiSimWatch gives a watch that picks a single- or multi-SIM
 * store from the Persister when started. createSimWatchForSafeEnvironment wraps the Persister in a
 * SimInfoStore up front and reports to a registry instead of a callback.
 */
package com.norsavia.simwatch.generic;

import android.content.Context;

import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.shared.persist.Persister;
import com.norsavia.simwatch.SimWatchCallback;
import com.norsavia.simwatch.SimWatchMarker;
import com.norsavia.simwatch.SimWatchRegistry;

public class SimWatchFactory {
   private final Context context;
   private final Persister storage;
   private final SimWatchSimIdProvider simIdProvider;

   /**
    * The license check runs before the arguments are checked, so if it throws, no field is set.
    */
   public SimWatchFactory(Context context, Persister storage, SimWatchSimIdProvider simIdProvider) throws SdkLicenseViolationException {
      LicenseChecker.checkLicense();
      this.context = (Context)NullChecks.requireNonNull(context);
      this.storage = (Persister)NullChecks.requireNonNull(storage);
      this.simIdProvider = (SimWatchSimIdProvider)NullChecks.requireNonNull(simIdProvider);
   }

   public final SimWatchMarker createMultiSimWatch(SimWatchCallback callback) {
      return new SimWatchTask(this.context, this.storage, this.simIdProvider, callback);
   }

   public final SimWatchMarker createSimWatchForSafeEnvironment(SimWatchRegistry registry) {
      SimInfoStore simInfoStore = new SimInfoStore(this.storage);
      return new SimWatchTask(this.context, simInfoStore, this.simIdProvider, registry);
   }
}
