/*
 * Keeps the multi-SIM watch state and persists it through a Persister as a keyed binary stream.
 * The state is an enabled flag, per-slot DualSimState records and a white list of SIM IDs of one
 * SimIdType. Every public change goes through applyAndPersist, which runs a small Callable task
 * from this package that writes the package-private fields directly, then saves the whole store.
 * The constructor loads the stored stream, or, when reading fails, seeds the fields from a
 * SimInfoStore over the same Persister and saves them. save and load must agree on the layout: a
 * leading boolean, then a UTF key before each record.
 */
package com.norsavia.simwatch.dualsim;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;
import com.norsavia.simwatch.generic.NullChecks;
import com.norsavia.simwatch.generic.SimInfoStore;
import com.norsavia.simwatch.whitelist.ImsiWhitelistStorage;

import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class DualSimStateStore implements Persistable, ImsiWhitelistStorage {
   private static final String nullKey = null;
   private static final String white_list_imsi = "white_list_imsi";
   private static final String white_list_icc_id = "white_list_icc_id";
   private static final String white_list_sub_id = "white_list_sub_id";
   private static final String dual_sim_state = "dual_sim_state";
   private final Persister storage;
   /**
    * Null until set or loaded, and again after reset; load leaves an array here, empty when no
    * slot records were read.
    */
   @Nullable
   DualSimState[] states;
   DualSimState.SimIdType simIdType;
   /**
    * Replaced whole by load and the tasks rather than edited in place; every entry is written
    * under the single key for the current simIdType.
    */
   @NonNull
   List<String> whiteListIds;
   boolean enabled;

   public DualSimStateStore(Persister persister) {
      this.simIdType = DualSimState.SimIdType.IMSI;
      this.whiteListIds = new ArrayList(0);
      this.storage = NullChecks.requireNonNull(persister);

      try {
         persister.read(this);
      } catch (IOException e) {
         // Nothing stored yet: migrate from the single-SIM store.
         this.loadFromStorage(persister);
      }

   }

   /**
    * Writes one record per slot as the key dual_sim_state followed by the state's own bytes; a
    * null array writes nothing, which load reads back as an empty array.
    */
   private void writeStates(DataOutputStream out) throws IOException {
      if (this.states != null) {
         DualSimState[] currentStates = this.states;
         int count = currentStates.length;

         for(int i = 0; i < count; ++i) {
            DualSimState state = currentStates[i];
            out.writeUTF("dual_sim_state");
            state.save(out);
         }
      }

   }

   /**
    * Runs the field change first and saves the full store only after it returned. An IOException
    * from the task or the write is dropped and the in-memory change stays; any other exception is
    * rethrown wrapped in IllegalStateException.
    */
   private void applyAndPersist(Callable<Void> task) {
      try {
         task.call();
         this.storage.write(this);
      } catch (IOException e) {
         ;
      } catch (Exception e) {
         throw new IllegalStateException(e);
      }

   }

   @Override
   public List<String> getImsis() {
      // Read-only view over the current list; saveImsis swaps in a new list rather than editing
      // this one, so an older view keeps showing the old IDs.
      return Collections.unmodifiableList(this.whiteListIds);
   }

   @Override
   public DualSimState.SimIdType getSimIdType() {
      return this.simIdType;
   }

   @Override
   public void saveImsis(@NonNull List<String> ids, DualSimState.SimIdType type) {
      this.applyAndPersist(new SetWhiteListTask(this, type, ids));
   }

   public DualSimState[] getStates() {
      // Returns a shallow copy so callers cannot reorder the stored array, or null when no states
      // are set.
      return this.states != null ? (DualSimState[])Arrays.copyOf(this.states, this.states.length) : null;
   }

   public void setStates(@Nullable DualSimState[] newStates) {
      this.applyAndPersist(new SetStatesTask(this, newStates));
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setEnabled(boolean enabled) {
      this.applyAndPersist(new EnableStateTask(this, enabled));
   }

   /**
    * Clears the flag and the slot states and saves; the white list and its ID type are kept.
    */
   public void reset() {
      this.applyAndPersist(new ResetStateTask(this));
   }

   private void loadFromStorage(Persister persister) {
      SimInfoStore simInfoStore = new SimInfoStore(persister);
      this.applyAndPersist(new LoadStateTask(this, simInfoStore));
   }

   /**
    * Maps the current ID type to the record key that load recognizes, e.g. SUB_ID gives
    * white_list_sub_id.
    */
   private String simIdKey() {
      switch(this.simIdType) {
         case IMSI:
            return "white_list_imsi";
         case ICC:
            return "white_list_icc_id";
         case SUB_ID:
            return "white_list_sub_id";
         default:
            throw new IllegalStateException(String.format("Unknown SIM ID type: %s", this.simIdType));
      }
   }

   /**
    * Each ID becomes a key/value pair with the same key, so two IMSIs are written as
    * white_list_imsi, id1, white_list_imsi, id2.
    */
   private void writeWhiteList(DataOutput out) throws IOException {
      Iterator iterator = this.whiteListIds.iterator();

      while(iterator.hasNext()) {
         String id = (String)iterator.next();
         out.writeUTF(this.simIdKey());
         out.writeUTF(id);
      }

   }

   @Override
   public void load(InputStream in) throws IOException {
      DataInputStream dataIn = new DataInputStream(in);

      try {
         this.enabled = dataIn.readBoolean();
         ArrayList loadedStates = new ArrayList(2);
         ArrayList loadedIds = new ArrayList();

         while(in.available() > 0) {
            String key = dataIn.readUTF();
            if ("dual_sim_state".equals(key)) {
               DualSimState state = DualSimState.fromStream(dataIn);
               loadedStates.add(state);
            }

            if ("white_list_imsi".equals(key)) {
               this.simIdType = DualSimState.SimIdType.IMSI;
               loadedIds.add(dataIn.readUTF());
            }

            if ("white_list_icc_id".equals(key)) {
               this.simIdType = DualSimState.SimIdType.ICC;
               loadedIds.add(dataIn.readUTF());
            }

            if ("white_list_sub_id".equals(key)) {
               this.simIdType = DualSimState.SimIdType.SUB_ID;
               loadedIds.add(dataIn.readUTF());
            }
         }

         this.states = (DualSimState[])loadedStates.toArray(new DualSimState[loadedStates.size()]);
         this.whiteListIds = loadedIds;
      } finally {
         dataIn.close();
      }

   }

   @Override
   public void save(OutputStream out) throws IOException {
      DataOutputStream dataOut = new DataOutputStream(out);

      try {
         dataOut.writeBoolean(this.enabled);
         this.writeStates(dataOut);
         this.writeWhiteList(dataOut);
      } finally {
         dataOut.close();
      }

   }

   @Override
   public String toString() {
      return super.toString();
   }
}
