/*
 * Keeps the persisted SIM identity for the watcher: a current SIM id, a state key, an active flag,
 * and a list of SIM ids with one shared id type. Which of the three id fields is used depends on
 * the Android SDK level: the subscription id on R and later, the ICC id on Q, and the IMSI below
 * Q. setSimId, save, matchesCurrentId and getCurrentId all branch the same way. Every mutator
 * changes fields and then writes the whole object through the Persister, ignoring IOException, so
 * a failed write leaves memory and storage out of step. The byte layout that save writes is the
 * one load parses.
 */
package com.norsavia.simwatch.generic;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norsavia.shared.persist.Persistable;
import com.norsavia.shared.persist.Persister;
import com.norsavia.simwatch.dualsim.DualSimState.SimIdType;
import com.norsavia.simwatch.whitelist.ImsiWhitelistStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimInfoStore implements Persistable, ImsiWhitelistStorage {
    private static final String NULL_KEY = null;
    private static final String SUB_ID_SUFFIX = "subid";
    private static final String ICC_SUFFIX = "iccid";

    private final Persister storage;

    private boolean active;

    @Nullable
    private String imsi;
    @Nullable
    private String iccId;
    @Nullable
    private String subId;
    @Nullable
    private String stateKey;

    /**
     * Ids set by saveImsis. They all share the single simIdType, which is appended as a suffix
     * when the ids are saved.
     */
    private List<String> simIds = new ArrayList<>(0);
    private SimIdType simIdType = SimIdType.IMSI;

    public SimInfoStore(Persister storage) {
        this.storage = NullChecks.requireNonNull(storage);

        // An IOException from the initial read is ignored, which leaves the defaults: no ids,
        // inactive, an empty list, and type IMSI.
        try {
            storage.read(this);
        } catch (IOException e) {
            // Ignore
        }
    }

    @Override
    public void load(InputStream stream) throws IOException {
        // Layout: one UTF string for the current id, one for the state key, a boolean active flag,
        // then any number of UTF ids up to the end of the stream. The try-with-resources block
        // also closes the wrapped stream.
        try (DataInputStream in = new DataInputStream(stream)) {
            String value = in.readUTF();
            // save writes a missing id as an empty string, so an empty value is read back as null
            // and clears all three ids.
            if (value.isEmpty()) {
                value = null;
            }

            if (value == null) {
                imsi = null;
                iccId = null;
                subId = null;
            } else if (value.endsWith(SUB_ID_SUFFIX)) {
                imsi = null;
                iccId = null;
                subId = value.replace(SUB_ID_SUFFIX, "");
            } else if (value.endsWith(ICC_SUFFIX)) {
                imsi = null;
                iccId = value.replace(ICC_SUFFIX, "");
                subId = null;
            } else {
                imsi = value;
                iccId = null;
                subId = null;
            }
            // The state key is not mapped back to null, so a null key that was saved as an empty
            // string loads as an empty string.
            stateKey = in.readUTF();
            active = in.readBoolean();

            // The type is taken from the last id read, e.g. "5subid", "6subid" give SUB_ID with
            // the list [5, 6]. When no ids follow, the type keeps its earlier value.
            simIds = new ArrayList<>();
            // Relies on available() to report whether bytes remain in the stream.
            while (in.available() > 0) {
                String item = in.readUTF();
                if (item.endsWith(SUB_ID_SUFFIX)) {
                    item = item.replace(SUB_ID_SUFFIX, "");
                    simIds.add(item);
                    simIdType = SimIdType.SUB_ID;

                } else if (item.endsWith(ICC_SUFFIX)) {
                    item = item.replace(ICC_SUFFIX, "");
                    simIds.add(item);
                    simIdType = SimIdType.ICC;

                } else {
                    simIds.add(item);
                    simIdType = SimIdType.ICC;
                }
            }
        }
    }

    @Override
    public void save(OutputStream stream) throws IOException {
        String simId;

        // Only the id field for the running SDK level is written. It carries its suffix unless it
        // is an IMSI, so a value held in another field is not saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            simId = subId == null ? "" : (subId + SUB_ID_SUFFIX);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            simId = (imsi == null) ? "" : imsi;
        } else {
            simId = iccId == null ? "" : (iccId + ICC_SUFFIX);
        }

        // A null state key is written as an empty string because writeUTF cannot take null.
        final String key = (this.stateKey == null) ? "" : this.stateKey;
        try (DataOutputStream out = new DataOutputStream(stream)) {
            out.writeUTF(simId);
            out.writeUTF(key);
            out.writeBoolean(active);

            // Each list id gets the suffix of the shared simIdType so that load can recover the
            // type.
            for (String id : simIds) {
                switch (simIdType) {
                    case IMSI: {
                        // do nothing
                    } break;

                    case SUB_ID: {
                        id += SUB_ID_SUFFIX;
                    } break;

                    case ICC: {
                        id += ICC_SUFFIX;
                    } break;

                    default: {
                        throw new IllegalStateException(String.format("Unknown SIM ID type: %s", simIdType));
                    }
                }
                out.writeUTF(id);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public void setActive(boolean active) {
        try {
            this.active = true;
            storage.write(this);
        } catch (IOException e) {
            // Ignore
        }
    }

    @Override
    public List<String> getImsis() {
        // Read-only view over the current list. saveImsis and load replace the list rather than
        // change it, so a view taken earlier keeps showing the old ids.
        return Collections.unmodifiableList(simIds);
    }

    /**
     * Stores the id in the one field used by the running SDK level, clears the other two, then
     * persists.
     */
    void setSimId(@Nullable String simId) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.imsi = null;
                this.iccId = null;
                this.subId = simId;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                this.imsi = null;
                this.iccId = simId;
                this.subId = null;
            } else {
                this.imsi = simId;
                this.iccId = null;
                this.subId = null;
            }
            this.storage.write(this);
        } catch (IOException e) {
            // Ignore
        }
    }

    void setStateKey(@Nullable String stateKey) {
        try {
            this.stateKey = stateKey;
            this.storage.write(this);
        } catch (IOException e) {
            // Ignore
        }
    }

    public boolean isActive() {
        return active;
    }

    @Nullable
    public String getImsi() {
        return imsi;
    }

    @Nullable
    public String getStateKey() {
        return stateKey;
    }

    @Nullable
    public String getSubId() {
        return subId;
    }

    @Nullable
    public String getIccId() {
        return iccId;
    }

    @Override
    public SimIdType getSimIdType() {
        return simIdType;
    }

    /**
     * Clears the active flag, the IMSI and the state key. The ICC and subscription ids keep their
     * values.
     */
    public void reset() {
        try {
            this.active = false;
            this.imsi = null;
            this.stateKey = null;
            this.storage.write(this);
        } catch (IOException e) {
            // do nothing
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null id matches an unset field.
     */
    boolean matchesCurrentId(String id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return TextUtils.equals(id, subId);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return TextUtils.equals(id, iccId);
        } else {
            return TextUtils.equals(id, imsi);
        }
    }

    @Nullable
    String getCurrentId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return subId;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return iccId;
        } else {
            return imsi;
        }
    }

    @Override
    public void saveImsis(@NonNull List<String> imsis, SimIdType simIdType) {
        try {
            this.simIdType = simIdType;
            // Copies the caller's list so that later changes to it do not reach the store.
            simIds = new ArrayList<>(imsis);
            storage.write(this);
        } catch (IOException e) {
            // Ignore
        }
    }
}
