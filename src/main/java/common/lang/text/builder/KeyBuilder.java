package common.lang.text.builder;

import android.util.Log;

import com.pelrivik.android.base.utils.KvStore;
import com.pelrivik.android.base.utils.MemberStatus;

import org.greenrobot.greendao.database.Database;

import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Builds the app's keys and log texts, measures the time since a moment stored under a key, reads
 * stored values, and answers member checks from the member state that MemberStatus keeps.
 */
public class KeyBuilder {
    public static StringBuilder begin(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    /** Appends the parts to the builder and returns the text. */
    public static String join(StringBuilder builder, Object... parts) {
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(Object... parts) {
        return join(new StringBuilder(), parts);
    }

    /** Milliseconds from the time stored under key (defaultTime when none) to now. */
    public static long elapsed(String key, long defaultTime, long now) {
        return now - KvStore.getInstance().getLong(key, defaultTime);
    }

    /** The value stored under key, read by the type of its default. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        KvStore store = KvStore.getInstance();
        if (defaultValue instanceof Long) {
            return (T) Long.valueOf(store.getLong(key, (Long) defaultValue));
        } else if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(store.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(store.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) store.getString(key, (String) defaultValue);
    }

    /** Appends the parts to the builder and runs the statement on db. */
    public static void appendAndExec(StringBuilder builder, String first, String second, Database db) {
        db.execSQL(builder.append(first).append(second).toString());
    }

    // ---- string and key building

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder createBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return newBuilder(s);
    }

    public static StringBuilder build(String s) {
        return newBuilder(s);
    }

    /** Appends a and b to sb, logs the line under tag into log and returns sb. */
    public static StringBuilder concat(StringBuilder sb, Object a, String b, StringBuffer log, String tag) {
        sb.append(a).append(b);
        log.append(sb);
        Log.d(tag, sb.toString());
        return sb;
    }

    public static String joinKeys(String a, String b) {
        return a + b;
    }

    public static String buildKey(String prefix, String a, String b) {
        return prefix + a + b;
    }

    public static void appendAndLog(StringBuilder sb, String value, String tag) {
        Log.d(tag, sb.append(value).toString());
    }

    // ---- collections

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <K, V> HashMap<K, V> mapOf(K key, V value) {
        HashMap<K, V> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    /** The n-th item from the end: n = 1 is the last one. */
    public static <T> T getListItem(List<T> list, int n) {
        return list.get(list.size() - n);
    }

    public static <T> T getItem(List<T> list, int n) {
        return getListItem(list, n);
    }

    // ---- time

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return currentTime();
    }

    /** Time from the moment stored under key (def when none) to now. */
    public static long getElapsed(String key, long def, long now) {
        return elapsed(key, def, now);
    }

    public static long elapsedSince(String key, long def, long now) {
        return now - KvStore.getInstance().getLong(key, def);
    }

    public static long getTimestamp(String key, long def, long now) {
        return elapsedSince(key, def, now);
    }

    public static long lastTimeOrDefault(String key, long def, long now) {
        return elapsedSince(key, def, now);
    }

    /** Time since the start stored under key; the first call stores now as the start. */
    public static long getLongOrSet(String key, long def, long now) {
        long start = KvStore.getInstance().getLong(key, def);
        if (start == def) {
            KvStore.getInstance().putLong(key, now);
            start = now;
        }
        return now - start;
    }

    // ---- stored values

    public static long getLongValue(String key, long def) {
        return KvStore.getInstance().getLong(key, def);
    }

    // ---- member state: the cached answer of MemberStatus, or a fresh one that the caller
    // computed from the user's member level, which is then cached

    public static boolean isVip() {
        Boolean cached = MemberStatus.INSTANCE.getMemberCache();
        return cached != null && cached;
    }

    public static boolean isVip(boolean member) {
        MemberStatus.INSTANCE.setCachedMember(member);
        return member;
    }

    public static boolean isMemberByCache() {
        return isVip();
    }

    public static boolean isMember(boolean member) {
        return isVip(member);
    }

    public static boolean isCachedVip() {
        return isVip();
    }

    public static boolean isAllowed() {
        return isVip();
    }

    public static boolean isPremium() {
        return isVip();
    }

    public static boolean hasSubscription() {
        return isVip();
    }

    public static boolean a() {
        return isVip();
    }

    public static boolean resolveVip(boolean member) {
        return isVip(member);
    }

    public static boolean isAllowed(boolean member) {
        return isVip(member);
    }

    public static boolean checkPremium(boolean member) {
        return isVip(member);
    }

    public static boolean checkSubscription(boolean member) {
        return isVip(member);
    }

    public static boolean a(boolean member) {
        return isVip(member);
    }
}
