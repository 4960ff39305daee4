/*
 * Checks that creating DaoService builds a SQLite database file named after the package, and that
 * the version it sets comes from the service's manifest meta-data. With the default ServiceInfo
 * the file ends at version 1. After the shadow package manager gets a ServiceInfo with
 * database_version 3, a second created service raises the same file to 3.
 */
package com.taobao.module.advancedao.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoServiceTest {

    /**
     * Opens read-only and closes in finally, so the test holds no handle on the file between the
     * two service creations.
     */
    private static int version(File file) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion();
        } finally {
            db.close();
        }
    }

    // The host-created service opens the database named after the package at its meta-data version.
    @Test
    public void createdServiceOpensThePackageDatabaseAtTheMetaDataVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath(app.getPackageName());
        Robolectric.buildService(DaoService.class).create();
        assertTrue(file.exists());
        assertEquals(1, version(file));

        // The fetched ServiceInfo gets new meta-data and is registered again, so the next
        // service's lookup sees database_version 3.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, DaoService.class), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putInt("database_version", 3);
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        Robolectric.buildService(DaoService.class).create();
        assertEquals(3, version(file));
    }
}
