package com.cylerix.android.phonecleaner.data.local.helper;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Brings the tables of the given DAOs up to the current schema and keeps their rows: each old table
 * is renamed, created anew, and the columns that both versions have are copied back.
 */
public class GreenDaoCompatibleUpdateHelper {

    public interface GreenDaoCompatibleUpdateCallBack {
        void onFinalSuccess();

        void onFailedLog(String errorMsg);
    }

    private static final String TEMP_SUFFIX = "_TEMP";
    private GreenDaoCompatibleUpdateCallBack callBack;

    public GreenDaoCompatibleUpdateHelper setCallBack(GreenDaoCompatibleUpdateCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @SafeVarargs
    public final void compatibleUpdate(SQLiteDatabase sqliteDatabase, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        Database db = new StandardDatabase(sqliteDatabase);
        try {
            for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
                DaoConfig config = new DaoConfig(db, daoClass);
                List<String> oldColumns = columnsOf(db, config.tablename);
                if (!oldColumns.isEmpty()) {
                    db.execSQL("ALTER TABLE \"" + config.tablename + "\" RENAME TO \"" + config.tablename + TEMP_SUFFIX + "\"");
                }
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
                if (!oldColumns.isEmpty()) {
                    // Columns that the old table lacks start at 0 when they hold a primitive (NOT
                    // NULL), and at NULL otherwise.
                    List<String> into = new ArrayList<>();
                    List<String> select = new ArrayList<>();
                    for (Property property : config.properties) {
                        if (oldColumns.contains(property.columnName)) {
                            into.add("\"" + property.columnName + "\"");
                            select.add("\"" + property.columnName + "\"");
                        } else if (property.type.isPrimitive()) {
                            into.add("\"" + property.columnName + "\"");
                            select.add("0");
                        }
                    }
                    db.execSQL("INSERT INTO \"" + config.tablename + "\" (" + TextUtils.join(",", into) + ") SELECT "
                            + TextUtils.join(",", select) + " FROM \"" + config.tablename + TEMP_SUFFIX + "\"");
                    db.execSQL("DROP TABLE \"" + config.tablename + TEMP_SUFFIX + "\"");
                }
            }
            if (callBack != null) {
                callBack.onFinalSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFailedLog(e.toString());
            }
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        return columns;
    }
}
