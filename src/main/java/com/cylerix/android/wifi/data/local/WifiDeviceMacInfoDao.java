/*
 * Maps WifiDeviceMacInfo to and from rows of WIFI_DEVICE_MAC_INFO for greenDAO. The bindValues
 * methods write the three fields into statement slots 1 to 3. The readEntity methods read cursor
 * columns offset to offset+2. Key methods keep the entity's public id in sync with the row id.
 */
package com.cylerix.android.wifi.data.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cylerix.android.wifi.data.entity.WifiDeviceMacInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WifiDeviceMacInfoDao extends AbstractDao<WifiDeviceMacInfo, Long> {

    public static final String TABLENAME = "WIFI_DEVICE_MAC_INFO";

    /**
     * Properties of entity WifiDeviceMacInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the cursor offsets in readEntity and are one less than the
         * statement slots in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MacHead = new Property(1, String.class, "macHead", false, "MAC_HEAD");
        public final static Property DeviceCompanyName = new Property(2, String.class, "deviceCompanyName", false, "DEVICE_COMPANY_NAME");
    }


    public WifiDeviceMacInfoDao(DaoConfig config, WifiDaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, WifiDeviceMacInfo entity) {
        // Bindings are cleared first, so a null field leaves its slot unbound and SQLite binds
        // NULL instead of a value left over from the previous entity.
        stmt.clearBindings();

        // A null id leaves slot 1 as NULL, so the AUTOINCREMENT key column receives a generated
        // value on insert.
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String macHead = entity.getMacHead();
        if (macHead != null) {
            stmt.bindString(2, macHead);
        }

        String deviceCompanyName = entity.getDeviceCompanyName();
        if (deviceCompanyName != null) {
            stmt.bindString(3, deviceCompanyName);
        }
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, WifiDeviceMacInfo entity) {
        stmt.clearBindings();

        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String macHead = entity.getMacHead();
        if (macHead != null) {
            stmt.bindString(2, macHead);
        }

        String deviceCompanyName = entity.getDeviceCompanyName();
        if (deviceCompanyName != null) {
            stmt.bindString(3, deviceCompanyName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 0 the key comes from column 0. With offset 3 it comes from column
        // 3, and the other columns follow at 4 and 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WifiDeviceMacInfo readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, because getLong would return 0 and turn a missing
        // id into a real key.
        WifiDeviceMacInfo entity = new WifiDeviceMacInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // macHead
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // deviceCompanyName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WifiDeviceMacInfo entity, int offset) {
        // Refills an existing object in place, such as one already held in the identity scope,
        // instead of allocating a new one.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.setMacHead(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceCompanyName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(WifiDeviceMacInfo entity, long rowId) {
        // Writes the generated row id back, so hasKey reports true after the insert.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(WifiDeviceMacInfo entity) {
        // A null entity yields a null key here rather than an exception.
        if (entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WifiDeviceMacInfo entity) {
        // Expects a non-null entity, unlike getKey, because it reads the id field directly.
        return entity.id != null;
    }
}
