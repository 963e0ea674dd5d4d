package com.norsavia.simwatch.dualsim;

import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dorrarex.components.dualsim.SimAccessor;
import com.dorrarex.components.utils.StringUtils;
import com.norsavia.shared.persist.Persistable;
import com.norsavia.simwatch.SimInfo;
import com.norsavia.simwatch.generic.SimState;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * Implementation of singular SIM persistence.
 */
public class DualSimState implements Persistable, SimInfo {
    /**
     * Which id getSimId returns and writeFields stores. The choice follows the SDK level.
     */
    @VisibleForTesting
    public enum SimIdType {IMSI, ICC, SUB_ID}


    /**
     * Value used for every missing id field.
     */
    private static final String NULL_KEY = null;
    private static final String ICC_TAG = "iccid";
    private static final String SUB_ID_TAG = "subid";

    private int simState;
    private boolean roaming;
    private int mSlotId;

    @Nullable
    private String imsi;
    @Nullable
    private String iccId;
    @Nullable
    private String subId;

    private DualSimState() {
    }

    DualSimState(int slotId, String imsi, String iccId, String subId, boolean roaming, int state) {
        this.mSlotId = slotId;
        this.imsi = imsi;
        this.iccId = iccId;
        this.subId = subId;
        this.roaming = roaming;
        this.simState = state;
    }

    @Nullable
    private static String nullIfInvalid(final String value) {
        // Empty strings and the literal "null" both become null. For example, a stored "nulliccid"
        // reads back with no ICC-ID.
        return (StringUtils.isEmpty(value) || "null".equals(value)) ? NULL_KEY : value;
    }

    /**
     * Reads the layout writeFields produces: int slot, UTF id, boolean roaming, int state. The
     * id's tag suffix, not the running SDK, decides which field is filled.
     */
    private void readFields(DataInputStream in) throws IOException {
        mSlotId = in.readInt();
        String value = in.readUTF();
        if (value.isEmpty()) {
            value = null;
        }
        if (value == null) {
            imsi = NULL_KEY;
            iccId = NULL_KEY;
            subId = NULL_KEY;
        } else if (value.endsWith(SUB_ID_TAG)) {
            imsi = NULL_KEY;
            iccId = NULL_KEY;
            subId = nullIfInvalid(value.replace(SUB_ID_TAG, ""));
        } else if (value.endsWith(ICC_TAG)) {
            imsi = NULL_KEY;
            iccId = nullIfInvalid(value.replace(ICC_TAG, ""));
            subId = NULL_KEY;
        } else {
            // An untagged value is taken as an IMSI.
            imsi = value;
            iccId = NULL_KEY;
            subId = NULL_KEY;
        }
        roaming = in.readBoolean();
        simState = in.readInt();
    }

    @VisibleForTesting
    protected SimIdType getIdType() {
        // The same SDK split as TelephonySimIdProvider and readAllSlots. A record saved under an
        // older SDK still loads, but getSimId then returns null because only the old field is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return SimIdType.SUB_ID;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SimIdType.ICC;
        } else {
            return SimIdType.IMSI;
        }
    }
    /**
     * Unlike create, NotReady before O and unmapped keys give 0 rather than SIM_STATE_UNKNOWN.
     */
    private static int stateCode(@Nullable String state) {
        switch (SimState.fromKey(state)) {
            case NotReady:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return TelephonyManager.SIM_STATE_NOT_READY;
                }
                break;
            case Absent:
                return TelephonyManager.SIM_STATE_ABSENT;
            case Ready:
            case Loaded:
                return TelephonyManager.SIM_STATE_READY;
        }
        return 0;
    }

    /**
     * A dummy state with only slot having set.
     *
     * @param slotId SIM slot index
     * @return state
     */
    public static DualSimState forSlot(int slotId) {
        // All ids are null, roaming is false and the state is 0.
        return new DualSimState(slotId, NULL_KEY, NULL_KEY, NULL_KEY, false, 0);
    }

    /**
     * Creates new instance from stream.
     * @param in contents
     * @return decoded state
     * @throws IOException on invalid stream
     */
    public static DualSimState fromStream(DataInputStream in) throws IOException {
        DualSimState state = new DualSimState();
        state.load(in);
        return state;
    }

    /**
     * Build state for slot 0 from the given SIM information.
     * @param imsi SIM IMSI
     * @param iccId SIM ICC-ID
     * @param subId SIM subscription id
     * @param state SIM state is String representation
     * @return DualSimState containing the supplied information
     */
    @NonNull
    static public DualSimState create(
            @Nullable String imsi,
            @Nullable String iccId,
            @Nullable String subId,
            @Nullable String state) {
        int stateVal;
        switch (SimState.fromKey(state)) {
            // SIM_STATE_NOT_READY exists only from O. Earlier, NotReady falls through to the
            // unknown state.
            case NotReady:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    stateVal = TelephonyManager.SIM_STATE_NOT_READY;
                    break;
                }
            default:
            case Unknown:
                stateVal = TelephonyManager.SIM_STATE_UNKNOWN;
                break;
            case Absent:
                stateVal = TelephonyManager.SIM_STATE_ABSENT;
                break;
            case Ready:
            case Loaded:
                stateVal = TelephonyManager.SIM_STATE_READY;
                break;
        }
        // Always slot 0 and never roaming.
        return new DualSimState(0, imsi, iccId, subId, false, stateVal);
    }

    private static void reportState(int slotId, String imsi, String iccId, String subId,
                                    Boolean roaming, Integer state) {
    }

    /**
     * Any exception becomes null. readAllSlots then treats roaming as false and the state as 0.
     */
    private static <V> V callSafely(Callable<V> call) {
        try {
            return call.call();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null and the empty string are stored alike, so an empty id comes back as null.
     */
    private static String readNullableUtf(DataInput in) throws IOException {
        final String val = in.readUTF();
        return val.isEmpty() ? NULL_KEY : val;
    }

    private static void writeNullableUtf(DataOutput out, String value) throws IOException {
        out.writeUTF(value == null ? "" : value);
    }

    private static void writeSimId(DataOutput output, String simId, final String tag) throws IOException {
        // A missing id is always stored as the bare ICC tag, which reads back as null.
        final String roughnessId = null != simId ? common.lang.text.builder.KeyBuilder.concat(simId, tag) : ICC_TAG;
        writeNullableUtf(output, roughnessId);
    }

    /**
     * Only the id kind for the current SDK is written. The other two id fields are not saved.
     */
    private void writeFields(DataOutputStream out) throws IOException {
        out.writeInt(mSlotId);
        switch (getIdType()) {
            case IMSI:
                writeNullableUtf(out, imsi);
                break;
            case ICC:
                writeSimId(out, iccId, ICC_TAG);
                break;
            case SUB_ID:
                writeSimId(out, subId, SUB_ID_TAG);
                break;
            default: throw new IllegalStateException(String.format("Unknown SIM ID type: %s", getIdType()));
        }
        out.writeBoolean(roaming);
        out.writeInt(simState);
    }

    /**
     * Returns one state per slot index starting at 0, so a slot count of 0 gives an empty array. A
     * failing accessor call leaves that value unset instead of aborting.
     */
    public static DualSimState[] readAllSlots(SimAccessor accessor) {
        final int slots = accessor.getSimSlotCount();
        final DualSimState[] result = new DualSimState[slots];
        for (int slotId = 0; slotId < slots; slotId++) {
            String imsi = null;
            String iccId = null;
            String subId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                subId = callSafely(new SlotSimIdCallable(accessor, slotId));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                iccId = callSafely(new IccIdCallable(accessor, slotId));
                // On Q, an empty ICC-ID is retried through the fallback callable.
                if ("".equals(iccId)) {
                    iccId = callSafely(new FallbackIccIdCallable(accessor, slotId));
                }
            } else {
                imsi = callSafely(new ImsiCallable(accessor, slotId));
            }

            Boolean roaming = callSafely(new RoamingCallable(accessor, slotId));
            Integer state = callSafely(new SimStateCallable(accessor, slotId));

            result[slotId] = new DualSimState(slotId, imsi, iccId, subId,
                    null != roaming && roaming, null != state ? state : 0);
        }
        return result;
    }

    @Override
    @Nullable
    public String getSimId() {
        switch (getIdType()) {
            case IMSI:
                return imsi;
            case ICC:
                return iccId;
            case SUB_ID:
                return subId;
            default: throw new IllegalStateException("Unknown SIM ID type");
        }

    }

    @Override
    public final String getSimImsi() {
        return imsi;
    }

    @Override
    public final int getSimState() {
        return simState;
    }

    public final int getSlotId() {
        return mSlotId;
    }

    public final boolean isSimInRoaming() {
        return roaming;
    }

    public final boolean isValid() {
        return simState != TelephonyManager.SIM_STATE_READY
                || imsi != NULL_KEY
                || iccId != NULL_KEY || subId != NULL_KEY;
    }

    /**
     * A DataInputStream is used as is and left open. Any other stream is wrapped and closed, and
     * closing the wrapper also closes the caller's stream.
     */
    @Override
    public final void load(InputStream in) throws IOException {
        if (in instanceof DataInputStream) {
            readFields((DataInputStream) in);
        } else {
            DataInputStream is = new DataInputStream(in);
            try {
                readFields(is);
            } finally {
                is.close();
            }
        }
    }

    /**
     * A DataOutputStream is used as is and left open. Any other stream is wrapped and closed
     * together with the caller's stream.
     */
    @Override
    public final void save(OutputStream out) throws IOException {
        if (out instanceof DataOutputStream) {
            writeFields((DataOutputStream) out);
        } else {
            DataOutputStream os = new DataOutputStream(out);
            try {
                writeFields(os);
            } finally {
                os.close();
            }
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Nullable
    public String getSubId() {
        return subId;
    }

    @Nullable
    public String getIccId() {
        return iccId;
    }
}
