/*
 * Stores typed key-value pairs in MMKV when it can be used and in the default SharedPreferences
 * otherwise. The static flags mmkvInitialized and useFallback and the static mmkv handle are
 * shared by every caller of the single instance. initMmkvWith calls MMKV.initialize; if that
 * throws, or opening the default MMKV instance later throws, useFallback becomes true and the
 * typed methods then use the *ToPrefs and *FromPrefs methods. SharedPreferences is bound lazily by
 * initPrefs, from the context given to init or from AppContext. Objects are always kept in
 * SharedPreferences as Base64 text of their Java serialization, whatever mode the store is in.
 */
package com.pelrivik.android.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.pelrivik.android.base.AppContext;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * 功能：键值存储，优先使用MMKV，不可用时使用SharedPreferences。
 *
 */
public class KvStore {

  /**
   * Set only by initMmkvWith once MMKV.initialize returns; the constructor opens the default MMKV
   * instance only when this is already true.
   */
  private static boolean mmkvInitialized = false;
  /**
   * When true the typed accessors bypass MMKV and use SharedPreferences; within this class it is
   * set by a failed initMmkvWith or initMmkv, and cleared only by the initMmkvWith call that first
   * initializes MMKV.
   */
  public static boolean useFallback = false;

  /**
   * Default MMKV handle shared by all callers; it stays null until the constructor or initMmkv
   * opens it, so most accessors test it for null before use.
   */
  public  static  MMKV mmkv;
  private static KvStore instance;
  /**
   * Context saved by init; while it is null, initPrefs uses AppContext's context instead.
   */
  private static Context appContext;
  /**
   * Both prefs fields are filled together by init or initPrefs; the one editor is reused and
   * committed after each write.
   */
  protected SharedPreferences sharedPrefs;
  protected SharedPreferences.Editor sharedPrefsEditor;

  /**
   * 单例模式
   *
   * @return KvStore 实例
   */
  public static KvStore getInstance() {
    // Double-checked, so the lock is taken only while no instance has been created yet.
    if (instance == null) {
      synchronized (KvStore.class) {
        if (instance == null) {
          instance = new KvStore();
        }
      }
    }
    return instance;
  }

  private KvStore() {
    try {
      // Before initMmkvWith has succeeded the handle is left null here and opened later by
      // initMmkv on first access.
      if (mmkvInitialized) {
        mmkv = MMKV.defaultMMKV();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  private void initMmkv() {
    // Opens the default MMKV instance lazily; if that throws, useFallback is set and later calls
    // go to SharedPreferences.
    if (mmkv == null) {
      try {
        mmkv = MMKV.defaultMMKV();
      } catch (Throwable e) {
        e.printStackTrace();
        useFallback = true;
      }
    }
  }

  public boolean getBoolean(String key, boolean defValue) {
    boolean result = defValue;
    try {
      if (useFallback) {
        result = getBooleanFromPrefs(key, defValue);
      } else {
        initMmkv();
        // A missing key is written with the default first, so after getBoolean("k", true) on an
        // empty store the key holds true and a later getBoolean("k", false) also returns true.
        if (mmkv != null && !mmkv.contains(key)) {
          mmkv.encode(key, defValue);
        }
        try {
          result = mmkv.decodeBool(key, defValue);
        } catch (Exception e) {
          // If decoding throws, the default is written over the key; any throw, including from a
          // null handle, leaves defValue as the result.
          e.printStackTrace();
          mmkv.encode(key, defValue);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static boolean initMmkvWith(Context context) {
    // Returns true when the store ends up in fallback mode; once MMKV has been initialized, later
    // calls skip MMKV.initialize and just report the current flag.
    try {
      if (!mmkvInitialized) {
        MMKV.initialize(context);
        mmkvInitialized = true;
        useFallback = false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
      mmkvInitialized = false;
      useFallback = true;
    }
    return useFallback;
  }

  public synchronized void putStringToPrefs(String key, String value) {
    initPrefs();
    // commit writes synchronously, so the value is stored before this returns; if prefs could not
    // be bound, the editor is null and the write is dropped.
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.putString(key, value);
      sharedPrefsEditor.commit();
    }
  }

  public String getString(String key, String value) {
    String result = value;
    if (useFallback) {
      result = getStringFromPrefs(key, value);
    } else {
      initMmkv();
      // With no MMKV handle the caller's default is returned; SharedPreferences is not read here,
      // and the same holds for getInt, getLong and getFloat.
      if (mmkv != null) {
        result = mmkv.decodeString(key, value);
      }
    }
    return result;
  }

  public synchronized Set<String> getStringSet(String key) {
    Set<String> empty = new HashSet<>();
    if (useFallback) {
      return getStringSetFromPrefs(key);
    } else {
      initMmkv();
      // Unlike getString and getInt, a missing MMKV handle makes this read fall back to
      // SharedPreferences; a missing key yields the new empty set.
      if (mmkv != null) {
        return mmkv.getStringSet(key, empty);
      } else {
        return getStringSetFromPrefs(key);
      }
    }
  }

  public synchronized Set<String> getStringSetFromPrefs(String key) {
    // A missing key yields a new empty HashSet rather than null.
    Set<String> empty = new HashSet<>();
    initPrefs();
    return sharedPrefs.getStringSet(key, empty);
  }

  public synchronized void putIntToPrefs(String key, int value) {
    initPrefs();
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.putInt(key, value);
      sharedPrefsEditor.commit();
    }
  }

  public void putString(String key, String value) {
    if (useFallback) {
      putStringToPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.encode(key, value);
      } else {
        putStringToPrefs(key, value);
      }
    }
  }

  public int getInt(String key, int value) {
    int result = value;
    if (useFallback) {
      result = getIntFromPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        result = mmkv.decodeInt(key, value);
      }
    }
    return result;
  }

  /**
   * Same result as getInt(key, 0).
   */
  public int getIntDefault(String key) {
    int result = 0;
    if (useFallback) {
      result = getIntFromPrefs(key, 0);
    } else {
      initMmkv();
      if (mmkv != null) {
        result = mmkv.decodeInt(key, 0);
      }
    }
    return result;
  }

  public synchronized void putLongToPrefs(String key, long value) {
    initPrefs();
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.putLong(key, value);
      sharedPrefsEditor.commit();
    }
  }

  public void putInt(String key, int value) {
    if (useFallback) {
      putIntToPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.encode(key, value);
      } else {
        putIntToPrefs(key, value);
      }
    }
  }

  public long getLong(String key, long value) {
    long result = value;
    if (useFallback) {
      result = getLongFromPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        result = mmkv.decodeLong(key, value);
      }
    }
    return result;
  }



  public synchronized String getStringFromPrefs(String key, String value) {
    String result = value;
    initPrefs();
    // Reading a key stored with another type throws ClassCastException; the caller's default is
    // then returned.
    try {
      result = sharedPrefs.getString(key, value);
    } catch (Exception e) {

    }
    return result;
  }

  public synchronized void putFloatToPrefs(String key, float value) {
    initPrefs();
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.putFloat(key, value);
      sharedPrefsEditor.commit();
    }
  }

  public synchronized int getIntFromPrefs(String key, int defValue) {
    int result = defValue;
    initPrefs();
    try {
      result = sharedPrefs.getInt(key, defValue);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Alias of putLong.
   */
  public void setLong(String key, long value) {
    putLong(key, value);
  }

  public void putLong(String key, long value) {
    if (useFallback) {
      putLongToPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.encode(key, value);
      } else {
        putLongToPrefs(key, value);
      }
    }
  }

  public void putBoolean(String key, boolean value) {
    if (useFallback) {
      putBooleanToPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.encode(key, value);
      } else {
        putBooleanToPrefs(key, value);
      }
    }
  }

  public synchronized void putBooleanToPrefs(String key, boolean value) {
    initPrefs();
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.putBoolean(key, value);
      sharedPrefsEditor.commit();
    }
  }

  public float getFloat(String key, float value) {
    float result = value;
    if (useFallback) {
      result = getFloatFromPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        result = mmkv.decodeFloat(key, value);
      }
    }
    return result;
  }

  public synchronized long getLongFromPrefs(String key, long defValue) {
    long result = defValue;
    initPrefs();
    try {
      result = sharedPrefs.getLong(key, defValue);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public void putFloat(String key, float value) {
    if (useFallback) {
      putFloatToPrefs(key, value);
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.encode(key, value);
      } else {
        putFloatToPrefs(key, value);
      }
    }
  }

  public synchronized float getFloatFromPrefs(String key, float value) {
    initPrefs();
    return sharedPrefs.getFloat(key, value);
  }

  /**
   * Returns this so calls can be chained; the set goes to prefs in fallback mode or when MMKV
   * cannot be opened, otherwise to MMKV.
   */
  public KvStore putStringSet(String key, Set<String> value) {
    if (useFallback) {
      initPrefs();
      if (sharedPrefsEditor != null) {
        sharedPrefsEditor.putStringSet(key, value);
        sharedPrefsEditor.commit();
      }
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.putStringSet(key, value);
      } else {
        initPrefs();
        if (sharedPrefsEditor != null) {
          sharedPrefsEditor.putStringSet(key, value);
          sharedPrefsEditor.commit();
        }
      }
    }
    return this;
  }

  public void remove(String key) {
    if (useFallback) {
      initPrefs();
      sharedPrefsEditor.remove(key);
      sharedPrefsEditor.commit();
    } else {
      initMmkv();
      if (mmkv != null) {
        mmkv.removeValueForKey(key);
      } else {
        removeFromPrefs(key);
      }
    }
  }

  public synchronized void removeFromPrefs(String key) {
    initPrefs();
    if (sharedPrefsEditor != null) {
      sharedPrefsEditor.remove(key);
      sharedPrefsEditor.commit();
    }
  }

  public synchronized boolean getBooleanFromPrefs(String key, boolean value) {
    initPrefs();
    boolean result = value;
    // As in getBoolean, a missing key is stored with the given default before the read, so the
    // first default asked for becomes the stored value.
    if (sharedPrefs != null && !sharedPrefs.contains(key)) {
      putBooleanToPrefs(key, value);
    }
    try {
      result = sharedPrefs.getBoolean(key, value);
    } catch (Exception e) {
      // A non-boolean stored value throws; the key is then overwritten with the default, and the
      // default is returned.
      e.printStackTrace();
      putBooleanToPrefs(key, value);
    }
    return result;
  }

  public Object getObject(String key) {
    Object outObject = null;
    initPrefs();
    // Always reads SharedPreferences, even while MMKV is active, matching where putObject writes;
    // a missing key returns null.
    if (sharedPrefs.contains(key)) {
      String encoded = sharedPrefs.getString(key, null);
      ByteArrayInputStream bis = null;
      ObjectInputStream ois = null;
      try {
        byte[] buffer = Base64.decode(encoded, Base64.DEFAULT);
        bis = new ByteArrayInputStream(buffer);
        ois = new SafeObjectInputStream(bis);
        outObject = ois.readObject();
      } catch (Throwable e) {
        // Any failure, such as bad Base64 or a class that cannot be read, leaves null as the
        // result.
        e.printStackTrace();
      } finally {
        try {
          if (bis != null) {
            bis.close();
          }
          if (ois != null) {
            ois.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return outObject;
  }

  public boolean contains(String key) {
    if (useFallback) {
      initPrefs();
      return sharedPrefs.contains(key);
    } else {
      initMmkv();
      // When MMKV opens, only MMKV is asked; otherwise the prefs are checked.
      if (mmkv != null) {
        return mmkv.containsKey(key);
      }
      initPrefs();
      return sharedPrefs.contains(key);
    }
  }

  public void init(Context context) {
    // Rebinds only while the context or either prefs field is missing; the passed context replaces
    // appContext even when it is null.
    if (appContext == null || sharedPrefs == null || sharedPrefsEditor == null) {
      appContext = context;
      // Prefs are created only if none exist yet and some context, either the given one or
      // AppContext's, is available.
      if (sharedPrefs == null && (context != null || AppContext.getInstance().getContext() != null)) {
        sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(context == null ? AppContext.getInstance().getContext() : context);
        sharedPrefsEditor = sharedPrefs.edit();
      }
    }
  }

  protected void initPrefs() {
    try {
      // Runs before each prefs access; an exception is printed and leaves the fields as they were,
      // so the editor null checks in the put methods skip the write.
      if (sharedPrefs == null || sharedPrefsEditor == null) {
        sharedPrefs = PreferenceManager
            .getDefaultSharedPreferences(
                appContext != null ? appContext : AppContext.getInstance().getContext());
        sharedPrefsEditor = sharedPrefs.edit();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void putObject(String key, Object value) {
    initPrefs();
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    ObjectOutputStream objectOutputStream = null;
    try {
      objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      // value must be Serializable; otherwise writeObject throws NotSerializableException, an
      // IOException caught below, and nothing is stored.
      objectOutputStream.writeObject(value);
      // Kept as Base64 text so the bytes fit a SharedPreferences string, which getObject decodes
      // back.
      String encoded = new String(
          Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
      if (sharedPrefsEditor != null) {
        sharedPrefsEditor.putString(key, encoded);
        sharedPrefsEditor.commit();
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        byteArrayOutputStream.close();
        if (objectOutputStream != null) {
          objectOutputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
