/*
 * Holds the open database and the map from entity key to TableConfig that DaoManager fills in
 * getDao and DaoRegistry reads when registering DAOs.
 */
package app.orm;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import app.orm.config.TableConfig;

/**
 * DAO 存储
 * <p>
 */
public class DaoStore {
    /**
     * DAO数据的缓存
     */
    protected final Map<String, TableConfig> daoCache;

    /**
     * 数据库的对象
     */
    protected final SQLiteDatabase database;

    /**
     * 构造函数
     *
     * @param database 底层的数据库对象
     */
    public DaoStore(SQLiteDatabase database, int version) {
        this.database = database;
        daoCache = new HashMap<>();
    }
}
