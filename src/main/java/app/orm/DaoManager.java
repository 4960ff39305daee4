/*
 * Opens one writable database through a DatabaseHelper and hands out DAOs for entity classes. The
 * helper's schema hooks call back into this manager, which on any version change drops every user
 * table and rebuilds the schema. getDao first makes sure a TableConfig for the entity's key is in
 * the DaoStore cache. It then has the lazily created DaoRegistry, which shares that same map,
 * build and register the DAO. close clears the registry caches and closes the database.
 */
package app.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.orm.config.EntityTableConfig;
import app.orm.config.TableConfig;
import app.orm.db.DatabaseHelper;

/**
 * DAO 管理类
 * <p>
 */
public class DaoManager {
    private DatabaseHelper helper;
    private DaoStore store;
    /**
     * Created on first use by getDaoProvider and reused afterwards; it reads the same config map
     * as store.
     */
    private DaoProvider daoProvider;
    private SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param context 上下文实例
     */
    public DaoManager(Context context, int version, String dbName, String passwd) {
        // Downgrade and upgrade are routed to this manager; createAllTables does nothing, since
        // each entity's table is created when its DAO is registered.
        helper = new DatabaseHelper(context, dbName, null, version, passwd) {
            @Override
            public void onSchemaDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                DaoManager.this.onDowngrade(database, oldVersion, newVersion);
            }

            @Override
            public void onSchemaUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                DaoManager.this.onUpgrade(database, oldVersion, newVersion);
            }

            @Override
            public void createAllTables(SQLiteDatabase database, boolean ifNotExists) {

            }

            @Override
            public void dropAllTables(SQLiteDatabase database, boolean ifExists) {
                List<String> tables = new ArrayList<>();
                // Column 1 of sqlite_master is the table name; the Android and SQLite bookkeeping
                // tables are kept.
                Cursor cursor = database.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String name = cursor.getString(1);
                    if (!name.equals("android_metadata") && !name.equals("sqlite_sequence")) {
                        tables.add(name);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
                // Names are collected first and dropped only after the cursor is closed, so the
                // schema does not change while the query is still being read.
                for (String name : tables) {
                    database.execSQL("DROP TABLE IF EXISTS " + name);
                }
            }
        };

        // 获取可写的数据库
        database = helper.getWritableDb();
        store = new DaoStore(database, version);
    }

    /**
     * 返回DaoProvider的提供者实例
     *
     * @return DaoProvider
     */
    public DaoProvider getDaoProvider() {
        if (daoProvider == null) {
            daoProvider = new DaoRegistry(store.database, store.daoCache);
        }
        return daoProvider;
    }

    /**
     * 当数据库降级是回调的方法
     *
     * @param db         SQLiteDatabase
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DaoManager", "downgrade database from version " + oldVersion + " to " + newVersion);
        // Every stored row is lost; upgrades take the same path.
        helper.dropAllTables(db, true);
        helper.createDatabase(db);
    }

    /**
     * 当数据库升级是回调的方法
     *
     * @param db         SQLiteDatabase
     * @param oldVersion 旧版本号
     * @param newVersion 新版本号
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("DaoManager", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        helper.dropAllTables(db, true);
        helper.createDatabase(db);
    }

    /**
     * 获取某实体对应的DAO对象
     *
     * @param entityClass 实体对象的Class
     * @param <T>         实体对象的类型
     * @return 操作该实体对象的DAO类
     * @throws Exception 抛出异常
     */
    public <T> DaoProvider getDao(Class<T> entityClass) throws Exception {
        // Only a DaoRegistry can register DAOs; any other provider throws.
        if (getDaoProvider() instanceof DaoRegistry) {
            DaoRegistry registry = (DaoRegistry) getDaoProvider();
            // With no columns the key is just the simple class name, e.g. a class User gives the
            // key User.
            String key = registry.buildKey(entityClass, null);
            {
                // 1) 从store读取
                TableConfig information = store.daoCache.get(key);
                // The config is built once per key and cached; registerDao then reads it back from
                // the same map, so this step must come first.
                if (information == null) {
                    information = new EntityTableConfig(store.database, entityClass, key);
                    store.daoCache.put(key, information);
                }
                // 2) 注册Dao
                registry.registerDao(entityClass, database, key, null);
            }
        }  else {
            throw new Exception("Stub!");
        }
        // Callers then fetch the typed DAO from this provider with getDao(entityClass, ...).
        return getDaoProvider();
    }

    /**
     * 关闭数据库连接
     */
    public void close() {
        ((DaoRegistry) getDaoProvider()).clearCaches();
        // Registry caches are cleared before the database closes; store is then null, so this
        // manager must not be used after close.
        database.close();
        store = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }
}
