/*
 * Opens the app's SQLite database when the service is created and hands it, with its version, to a
 * new DaoStore. The database is named after the package, and the version comes from the service's
 * "database_version" meta-data. Binding is not offered: onBind returns null.
 */
package com.taobao.module.advancedao.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import app.orm.DaoStore;
import app.orm.dao.core.helper.DaoOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DaoService extends Service {

    private SQLiteDatabase database;

    @Override
    public void onCreate() {
        super.onCreate();
        // The version stays 1 when the service info is not found; meta-data lacking the key yields
        // 0 from getInt.
        int version = 1;
        try {
            ComponentName componentName = new ComponentName(this.getBaseContext(), DaoService.class);
            version = this.getApplicationContext().getPackageManager().getServiceInfo(componentName, PackageManager.GET_META_DATA).metaData.getInt("database_version");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        DaoOpenHelper daoOpenHelper = new DaoOpenHelper(
                this.getApplicationContext(),
                this.getApplicationContext().getPackageName(),
                null,
                version,
                null
        ) {
            @Override
            public void createAllTables(SQLiteDatabase db, boolean check) {

            }

            @Override
            public void dropAllTables(SQLiteDatabase db, boolean check) {
                // Names are collected first and the cursor closed before any DROP runs, so no
                // table is dropped while sqlite_master is being read.
                final List<String> tables = new ArrayList<>();

                Cursor cursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);

                // With no tables, moveToFirst leaves the cursor after the last row and the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 1 of sqlite_master is the table name; the android_metadata and
                    // sqlite_sequence tables are skipped.
                    String tableName = cursor.getString(1);

                    if (!tableName.equals("android_metadata") && !tableName.equals("sqlite_sequence"))
                        tables.add(tableName);

                    cursor.moveToNext();
                }

                cursor.close();

                for (String tableName : tables) {
                    db.execSQL("DROP TABLE IF EXISTS " + tableName);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            }
        };

        database = daoOpenHelper.getDatabase();
        new DaoStore(database, version);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
