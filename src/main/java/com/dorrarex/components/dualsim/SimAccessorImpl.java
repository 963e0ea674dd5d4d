/*
 * Reads per-SIM-slot telephony data (subscription id, SIM state, MCC/MNC, IMSI, IMEI, ICCID,
 * roaming) behind the SimAccessor interface. The constructor fixes the slot count once, and each
 * per-slot method checks the slot against it, either throwing InvalidSlotIdException or returning
 * null. Lookups try SubscriptionManager or a per-subscription TelephonyManager first, then
 * TelephonyManager methods found by name through reflection, then a "Duos" path through an
 * internal RILConstants enum. Reflective failures surface as SimApiNotFoundException, which the
 * public methods wrap in SimAccessorException.
 */
package com.dorrarex.components.dualsim;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorrarex.components.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

@SuppressLint("MissingPermission")
final class SimAccessorImpl implements SimAccessor {

    /**
     * Typed null that getSubscriptionId returns when the slot is invalid or has no active
     * subscription.
     */
    private static final String NULL_STRING = null;
    /**
     * Upper bound on the slot indices probed when counting distinct device ids, and the initial
     * capacity of that set.
     */
    private static final int MAX_SLOTS = 10;
    /**
     * Sentinel from getSubscriptionIdForSlot meaning no active SubscriptionInfo; callers compare
     * against it before creating a per-subscription manager or calling reflective methods.
     */
    private static final int INVALID_SUB_ID = Integer.MIN_VALUE;
    /**
     * Looked up with getDeclaredMethod on the runtime TelephonyManager class and invoked with no
     * arguments and a null receiver.
     */
    private static final String IS_DUAL_SIM_METHOD = "isDualSIM";

    /**
     * callStringMethod passes this as firstTypes to ReflectionHelper.findMethod, invokeSlotMethod
     * passes BOOL_INT_LONG_PARAM_TYPES, and every lookup passes INT_LONG_PARAM_TYPES as the last
     * argument.
     */
    private static final Class<?>[] STRING_PARAM_TYPES = {String.class};
    private static final Class<?>[] BOOL_INT_LONG_PARAM_TYPES = {Boolean.TYPE, Integer.TYPE, Long.TYPE};
    private static final Class<?>[] INT_LONG_PARAM_TYPES = {Integer.TYPE, Long.TYPE};

    /**
     * Candidate names handed to ReflectionHelper.findMethod; which one is chosen is decided by
     * that helper.
     */
    private static final String[] DEVICE_ID_METHODS = {"getDeviceIdGemini", "getDeviceId", "getDeviceIdDs"};
    private static final String[] SIM_STATE_METHODS = {"getSimStateGemini", "getSimState"};
    private static final String[] SUBSCRIBER_ID_METHODS = {"getSubscriberIdGemini", "getSubscriberId", "getSubscriberIdDs"};
    private static final String[] NETWORK_OPERATOR_METHODS = {
            "getNetworkOperatorGemini",
            "getNetworkOperator",
            "getNetworkOperatorDs",
            "getNetworkOperatorForSubscription"
    };
    private static final String[] ROAMING_METHODS = {
            "isNetworkRoaming",
            "isNetworkRoamingGemini",
            "isNetworkRoamingDs",
            "isNetworkRoamingExt"
    };

    /**
     * Application context used for every system-service lookup after construction.
     */
    private final Context appContext;
    /**
     * Set once in the constructor and never changed; isValidSlot treats 0 <= slot < simSlotCount
     * as valid, so a count of 0 rejects every slot.
     */
    private final int simSlotCount;
    /**
     * Runtime class of the TelephonyManager, or null if the service was unavailable; used by
     * isDualSim and getDuosTelephonyManager.
     */
    private final Class<?> telephonyClass;

    SimAccessorImpl(@NonNull Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        appContext = context.getApplicationContext();
        telephonyClass = tm != null ? tm.getClass() : null;
        // appContext and telephonyClass must be assigned before this call because detection reads
        // both; simSlotCount still holds its default 0 here.
        int slots = detectSimSlotCount();
        // When detection finds nothing, a non-empty device id from the default manager still means
        // one slot; a SecurityException leaves the count at 0.
        if (tm != null && slots == 0) {
            try {
                if (!StringUtils.isEmpty(tm.getDeviceId())) {
                    slots = 1;
                }
            } catch (SecurityException ignored) {
            }
        }
        simSlotCount = slots;
    }

    @Nullable
    @Override
    public String getSubscriptionId(int simSlotId) {
        // An invalid slot returns null instead of throwing, unlike getSimState or getMcc.
        if (isValidSlot(simSlotId)) {
            SubscriptionInfo info = getSubscriptionInfo(simSlotId);
            if (info != null) return String.valueOf(info.getSubscriptionId());
        }
        return NULL_STRING;
    }

    @Override
    public int getSimState(int simSlotId) throws SimAccessorException {
        if (!isValidSlot(simSlotId)) {
            throw new InvalidSlotIdException(simSlotId);
        }
        try {
            // On Android O and above this is a direct slot-indexed call; older releases may go
            // through reflection, whose failure is wrapped below.
            return readSimState(simSlotId);
        } catch (SimApiNotFoundException e) {
            throw new SimAccessorException("Failed to get sim state for slotId" + simSlotId, e);
        }
    }

    @Nullable
    @Override
    public String getMcc(int simSlotId) throws SimAccessorException {
        if (!isValidSlot(simSlotId)) {
            throw new InvalidSlotIdException(simSlotId);
        }

        // readMccString returns "" rather than null when no SubscriptionInfo exists, so the
        // isEmpty check is what selects the network-operator fallback.
        String mcc = readMccString(simSlotId);
        if (StringUtils.isEmpty(mcc)) {
            try {
                String operatorValue = getNetworkOperatorForSlot(simSlotId);
                if (!StringUtils.isEmpty(operatorValue)) {
                    // The operator string holds the MCC followed by the MNC, so "310260" gives
                    // "310".
                    mcc = operatorValue.substring(0, 3);
                }
            } catch (SimApiNotFoundException e) {
                throw new SimAccessorException("Failed to get Mcc for slotId" + simSlotId, e);
            }
        }
        return mcc;
    }

    @Nullable
    @Override
    public String getImsi(int simSlotId) throws SimAccessorException {
        // On Q and above null is returned before the slot is even checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        // Invalid slots yield null here rather than InvalidSlotIdException.
        if (!isValidSlot(simSlotId)) return null;

        try {
            return getSubscriberIdForSlot(simSlotId);
        } catch (SimApiNotFoundException | SecurityException e) {
            throw new SimAccessorException("Failed to get IMSI for slotId" + simSlotId, e);
        }
    }

    @Nullable
    @Override
    public String getMnc(int simSlotId) throws SimAccessorException {
        if (!isValidSlot(simSlotId)) {
            throw new InvalidSlotIdException(simSlotId);
        }

        // Same fallback scheme as getMcc: an empty SubscriptionInfo value falls back to the
        // operator string.
        String mnc = readMncString(simSlotId);
        if (StringUtils.isEmpty(mnc)) {
            try {
                String operatorValue = getNetworkOperatorForSlot(simSlotId);
                if (!StringUtils.isEmpty(operatorValue)) {
                    // Everything after the three-digit MCC is the MNC, so "310260" gives "260" and
                    // "31026" gives "26".
                    mnc = operatorValue.substring(3);
                }
            } catch (SimApiNotFoundException e) {
                throw new SimAccessorException("Failed to get Mnc for slotId" + simSlotId, e);
            }
        }
        return mnc;
    }

    @Override
    public boolean isRoaming(int simSlotId) throws SimAccessorException {
        if (!isValidSlot(simSlotId)) {
            throw new InvalidSlotIdException(simSlotId);
        }

        try {
            // Returns false rather than throwing when no per-slot manager and no subscription info
            // exist.
            return isRoamingForSlot(simSlotId);
        } catch (SimApiNotFoundException e) {
            throw new SimAccessorException("Failed to determine roaming state for slotId " + simSlotId, e);
        }
    }

    @Override
    public int getSimSlotCount() {
        return simSlotCount;
    }

    @Nullable
    @Override
    public String getImei(int simSlotId) throws SimAccessorException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        }

        if (!isValidSlot(simSlotId)) return null;

        try {
            return getDeviceIdForSlot(simSlotId);
        } catch (SimApiNotFoundException | SecurityException e) {
            throw new SimAccessorException("Failed to get IMEI for slotId" + simSlotId, e);
        }
    }

    @Override
    public String getIccId(int simSlotId) {
        // On R and above null is returned before any slot check; below R an invalid slot or
        // missing subscription also gives null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return null;
        }
        if (isValidSlot(simSlotId)) {
            SubscriptionInfo info = getSubscriptionInfo(simSlotId);
            if (info != null) {
                return info.getIccId();
            }
        }
        return null;
    }

    /**
     * Counts slots in three stages: the SubscriptionManager maximum, then 2 if the hidden
     * isDualSim method says so, then the number of distinct non-empty device ids.
     */
    @SuppressLint("MissingPermission")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    private int detectSimSlotCount() {
        int result = 0;
        SubscriptionManager sm = (SubscriptionManager) appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (sm != null) {
            result = sm.getActiveSubscriptionInfoCountMax();
        }

        if (result <= 0) {
            try {
                final boolean dual = isDualSim();
                if (dual) {
                    result = 2;
                }
            } catch (SimApiNotFoundException ignored) {
            }

            // Reached only when both earlier stages produced no positive count.
            if (result <= 0) {
                // Count distinct device ids until the lookup fails
                Set<String> ids = new HashSet<>(MAX_SLOTS);
                try {
                    // The set removes duplicates, so a device reporting the same id for every slot
                    // counts as one; the first exception stops the loop and keeps ids already
                    // collected, e.g. "A", "B", then a throw on slot 2 gives 2.
                    for (int i = 0; i < MAX_SLOTS; ++i) {
                        String id = getDeviceIdForSlot(i);
                        if (!StringUtils.isEmpty(id)) {
                            ids.add(id);
                        }
                    }
                } catch (Exception ignored) {
                }
                result = ids.size();
            }
        }

        return result;
    }

    /**
     * Any failure, including a non-boolean return type, a null-receiver invocation error or an
     * exception thrown by the target, is reported as SimApiNotFoundException so detection can move
     * to its next stage.
     */
    private boolean isDualSim() throws SimApiNotFoundException {
        if (telephonyClass == null) {
            throw new SimApiNotFoundException("TelephonyManager not found");
        }
        try {
            Method m = telephonyClass.getDeclaredMethod(IS_DUAL_SIM_METHOD);
            Class<?> retType = m.getReturnType();
            if (!Boolean.TYPE.equals(retType)) {
                throw new SimApiNotFoundException(IS_DUAL_SIM_METHOD);
            }
            m.setAccessible(true);
            return (Boolean) m.invoke(null);
        } catch (InvocationTargetException e) {
            throw new SimApiNotFoundException(IS_DUAL_SIM_METHOD, e.getTargetException());
        } catch (SimApiNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new SimApiNotFoundException(IS_DUAL_SIM_METHOD, e);
        }
    }

    @Nullable
    private String getDeviceIdForSlot(int slotId) throws SimApiNotFoundException {

        // With a TelephonyManager available the id comes straight from it: getImei(slotId) on O
        // and above, getDeviceId(slotId) below.
        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return telephonyManager.getImei(slotId);
            } else {
                return telephonyManager.getDeviceId(slotId);
            }
        }

        try {
            return callStringMethod(appContext, DEVICE_ID_METHODS, slotId);
        } catch (SimApiNotFoundException e) {
            if (telephonyManager != null && simSlotCount == 0 && slotId == 0) {
                return telephonyManager.getDeviceId();
            } else {
                throw e;
            }
        }
    }

    /**
     * The per-subscription manager is preferred; otherwise SubscriptionManager.isNetworkRoaming is
     * asked with the slot's subscription id, and false is returned if neither source exists.
     */
    private boolean isRoamingForSlot(int slotId) throws SimApiNotFoundException {
        TelephonyManager tm = getTelephonyManagerForSlot(slotId);
        if (tm != null) {
            return tm.isNetworkRoaming();
        }
        SubscriptionManager sm = (SubscriptionManager) appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (sm != null) {
            SubscriptionInfo info = sm.getActiveSubscriptionInfoForSimSlotIndex(slotId);
            if (info != null) {
                int subId = info.getSubscriptionId();
                if (subId != INVALID_SUB_ID) {
                    return sm.isNetworkRoaming(subId);
                }
            }
        }
        return false;
    }

    @Nullable
    private String getSubscriberIdForSlot(int slotId) throws SimApiNotFoundException {
        // A per-slot manager exists for slot 0 of a single-slot device or for any slot with an
        // active subscription.
        TelephonyManager tm = getTelephonyManagerForSlot(slotId);
        if (tm != null) {
            return tm.getSubscriberId();
        } else {
            String methodResult = null;
            // The reflective methods below receive the subscription id, not the slot index;
            // without a subscription the result is null.
            int subscriptionId = getSubscriptionIdForSlot(slotId);
            if (subscriptionId != INVALID_SUB_ID) {
                try {
                    methodResult = callStringMethod(appContext, SUBSCRIBER_ID_METHODS, subscriptionId);
                } catch (SimApiNotFoundException ignored) {
                    // If no named method works, the Duos manager for the slot is tried, which may
                    // itself throw SimApiNotFoundException.
                    methodResult = getSubscriberIdDuos(DuosSimCardId.fromSlotId(slotId));
                }
            }
            return methodResult;
        }

    }

    @Nullable
    private String getNetworkOperatorForSlot(int slotId) throws SimApiNotFoundException {
        // Mirrors getSubscriberIdForSlot, asking for the network operator instead of the
        // subscriber id.
        TelephonyManager tm = getTelephonyManagerForSlot(slotId);
        if (tm != null) {
            return tm.getNetworkOperator();
        } else {
            String methodResult = null;
            int subscriptionId = getSubscriptionIdForSlot(slotId);
            if (subscriptionId != INVALID_SUB_ID) {
                try {
                    methodResult = callStringMethod(appContext, NETWORK_OPERATOR_METHODS, subscriptionId);
                } catch (SimApiNotFoundException ignored) {
                    methodResult = getNetworkOperatorDuos(DuosSimCardId.fromSlotId(slotId));
                }
            }
            return methodResult;
        }

    }

    private int readSimState(int slotId) throws SimApiNotFoundException {
        // From O onward the slot-indexed API is used and a missing manager counts as
        // SIM_STATE_ABSENT instead of an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getSimState(slotId);
            }
            return TelephonyManager.SIM_STATE_ABSENT;
        }

        TelephonyManager tm = getTelephonyManagerForSlot(slotId);
        if (tm != null) {
            return tm.getSimState();
        }

        // With no active subscription in the slot the SIM is reported absent without trying
        // reflection.
        if (getSubscriptionIdForSlot(slotId) == INVALID_SUB_ID) {
            return TelephonyManager.SIM_STATE_ABSENT;
        }
        // Unlike the string lookups, this reflective call receives the slot index.
        Object result = invokeSlotMethod(appContext, SIM_STATE_METHODS, slotId);
        // A null or non-numeric result from the vendor method is treated as the API being
        // unusable.
        if (!(result instanceof Number)) {
            throw new SimApiNotFoundException("Can''t get sim state value: " + result);
        }
        return ((Number) result).intValue();
    }

    @Nullable
    @SuppressLint("MissingPermission")
    private String readMccString(int slot) {
        String result = null;
        SubscriptionInfo info = getSubscriptionInfo(slot);
        if (info != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = info.getMccString();
            } else {
                result = String.valueOf(info.getMcc());
            }
        }
        if (result == null) result = "";
        return result;
    }

    @Nullable
    @SuppressLint("MissingPermission")
    private String readMncString(int slot) {
        String result = null;
        SubscriptionInfo info = getSubscriptionInfo(slot);
        if (info != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = info.getMncString();
            } else {
                result = String.valueOf(info.getMnc());
            }
        }

        if (result == null) result = "";
        return result;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getNetworkOperatorDuos(DuosSimCardId simCardId) throws SimApiNotFoundException {
        TelephonyManager tm = getDuosTelephonyManager(simCardId);
        try {
            return tm.getNetworkOperator();
        } catch (Exception e) {
            throw new SimApiNotFoundException("DuosMncMcc", e);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getSubscriberIdDuos(DuosSimCardId simCardId) throws SimApiNotFoundException {
        TelephonyManager tm = getDuosTelephonyManager(simCardId);
        try {
            return tm.getSubscriberId();
        } catch (Exception e) {
            throw new SimApiNotFoundException("DuosSubscriberId", e);
        }
    }

    @Nullable
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @SuppressLint("MissingPermission")
    private SubscriptionInfo getSubscriptionInfo(int simSlotId) {
        SubscriptionManager subscriptionManager = (SubscriptionManager) appContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        if (subscriptionManager != null) {
            return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlotId);
        }
        return null;
    }

    private boolean isValidSlot(int simSlotId) {
        return 0 <= simSlotId && simSlotId < simSlotCount;
    }

    @Nullable
    private TelephonyManager getTelephonyManagerForSlot(final int simSlotId) {
        TelephonyManager sysManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (sysManager == null) return null;
        if (simSlotCount == 1 && simSlotId == 0) {
            return sysManager;
        }
        int subscriptionId = getSubscriptionIdForSlot(simSlotId);
        if (subscriptionId != INVALID_SUB_ID) {
            return sysManager.createForSubscriptionId(subscriptionId);
        }
        return null;
    }

    /**
     * Converts a slot to its subscription id, or INVALID_SUB_ID when the slot has no active
     * subscription.
     */
    private int getSubscriptionIdForSlot(final int simSlotId) {
        SubscriptionInfo info = getSubscriptionInfo(simSlotId);
        return info != null ? info.getSubscriptionId() : INVALID_SUB_ID;
    }

    private Object invokeSlotMethod(
            @NonNull Context context, @NonNull String[] methodNames, int slotId
    ) throws SimApiNotFoundException {
        // Returns the raw invocation result; readSimState checks that it is a Number.
        return invokeTelephonyMethod(context, methodNames, BOOL_INT_LONG_PARAM_TYPES, slotId);
    }

    private String callStringMethod(
            @NonNull Context context, @NonNull String[] methodNames, int slotId
    ) throws SimApiNotFoundException {
        // Casts the reflective result to String.
        return (String) invokeTelephonyMethod(context, methodNames, STRING_PARAM_TYPES, slotId);
    }

    /**
     * Resolves a method on the manager's runtime class through ReflectionHelper.findMethod and
     * invokes it with slotId as its only argument, so a matched method of another arity fails at
     * invoke and is reported as SimApiNotFoundException.
     */
    private Object invokeTelephonyMethod(
            @NonNull Context context,
            @NonNull String[] methodNames,
            @NonNull Class<?>[] firstTypes,
            int slotId
    ) throws SimApiNotFoundException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            throw new SimApiNotFoundException("TelephonyManager not found");
        }

        Method method = ReflectionHelper.findMethod(
                tm.getClass(),
                methodNames,
                firstTypes,
                INT_LONG_PARAM_TYPES
        );
        if (method == null) {
            throw new SimApiNotFoundException("Methods not found");
        }

        try {
            return method.invoke(tm, slotId);
        } catch (InvocationTargetException e) {
            // The target exception is unwrapped so the cause holds the real error rather than the
            // reflection wrapper.
            throw new SimApiNotFoundException("Invoke error", e.getTargetException());
        } catch (Exception e) {
            throw new SimApiNotFoundException("Invoke error", e);
        }
    }

    /**
     * Converts simCardId.getCode() to the internal SimCardID enum through its static valueOf, then
     * calls the static getDefault(SimCardID) on the runtime TelephonyManager class; a missing
     * class, method or enum constant becomes SimApiNotFoundException.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    @Nullable
    private TelephonyManager getDuosTelephonyManager(
            DuosSimCardId simCardId
    ) throws SimApiNotFoundException {

        if (telephonyClass == null) {
            throw new SimApiNotFoundException("TelephonyManager not found");
        }

        try {
            Class<?> cls = Class.forName("com.android.internal.telephony.RILConstants$SimCardID");
            Method m = cls.getDeclaredMethod("valueOf", String.class);
            Object val = m.invoke(null, simCardId.getCode());

            m = telephonyClass.getDeclaredMethod("getDefault", cls);
            return (TelephonyManager) m.invoke(null, val);
        } catch (InvocationTargetException e) {
            throw new SimApiNotFoundException("DuosTelephonyManager", e.getTargetException());
        } catch (Exception e) {
            throw new SimApiNotFoundException("DuosTelephonyManager", e);
        }
    }
}
