/*
 * Serves as both the DAO session and the DaoProvider, keeping one EntityDao per key. registerDao
 * builds a DAO from the config map that DaoManager fills, gives it a session identity scope and
 * creates its table. getDao only looks up an already registered DAO and throws for any class that
 * was not registered. clearCaches empties the identity scopes and each DAO's entity and key
 * caches.
 */
package app.orm;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import app.orm.config.TableConfig;
import app.util.HashUtils;

/**
 * Dao元数据 注册
 * <p>
 */
class DaoRegistry extends de.greenrobot.dao.AbstractDaoSession implements DaoProvider {

    /**
     * Dao的元数据
     */
    private Map<String, TableConfig> daoInfoMap;

    /**
     * Dao的适配器
     */
    private Map<String, BaseDao<?, ?>> daoMap;

    /**
     * 构造函数
     *
     * @param database   底层数据库
     * @param daoInfoMap Dao的元数据
     */
    DaoRegistry(SQLiteDatabase database, Map<String, TableConfig> daoInfoMap) {
        super(database);
        this.daoInfoMap = daoInfoMap;
        daoMap = new HashMap<String, BaseDao<?, ?>>();
    }

    /**
     * 获取DAO适配器接口
     *
     * @param <T>         实体类泛型
     * @param <K>         主键泛型
     * @param entityClass 实体类
     * @param keys        实体类属性的列表
     * @param keyClass    主键类
     * @return DAO适配器接口
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T, K> BaseDao<T, K> getDao(Class<T> entityClass, String[] keys, Class<K> keyClass) {
        // keys and keyClass do not affect the lookup; only the simple class name does, so two
        // classes with the same simple name in different packages share one DAO.
        String key = buildKey(entityClass, null);
        BaseDao<T, K> dao = (BaseDao<T, K>) daoMap.get(key);
        if (dao == null) {
            throw new de.greenrobot.dao.DaoException("No DAO registered for " + entityClass);
        }
        return dao;
    }

    /**
     * 清除缓存
     */
    public void clearCaches() {
        for (TableConfig info : daoInfoMap.values()) {
            info.getIdentityScope().clear();
        }
        for (BaseDao<?, ?> dao : daoMap.values()) {
            dao.entityCache.clear();
            dao.keyCache.clear();
        }
    }

    /**
     * 生成相应的键
     * <pre>
     *      1) 获取实体类的简单名称
     *      2) 获取实体类属性的集合
     *      3) 将拼接结果转换后附加到简单名称之后
     * </pre>
     *
     * @param entityClass 实体类
     * @param table       表
     * @return 表之键
     */
    String buildKey(Class<?> entityClass, String[] table) {
        // With no columns the key is the bare simple name. With columns, e.g. User with [id,
        // name], the text Useridname is hashed and the key is User_ followed by that hash.
        StringBuilder sb = new StringBuilder(entityClass.getSimpleName());
        if (table != null && table.length > 0) {
            for (final String column : table) {
                sb.append(column);
            }
            return entityClass.getSimpleName() + '_' + HashUtils.hash(sb.toString());
        }
        return sb.toString();
    }

    /**
     * 注册DAO
     * <pre>
     *     如果DAO尚未注册，则创建这个DAO并存储起来
     * </pre>
     *
     * @param entityClass 实体类
     * @param database    底层数据库
     * @param key         映射表的键
     * @param cache       实体缓存机制
     */
    protected <T> void registerDao(Class<T> entityClass, SQLiteDatabase database, String key, de.greenrobot.dao.identityscope.IdentityScope<?, T> cache) {
        de.greenrobot.dao.identityscope.IdentityScopeType scopeType = de.greenrobot.dao.identityscope.IdentityScopeType.Session;
        // 如果DAO尚未注册，则创建这个DAO并存储起来
        if (key == null) {
            key = buildKey(entityClass, null);
        }
        BaseDao<?, ?> dao = daoMap.get(key);
        if (dao == null) {
            // The config must already be cached under key; a new TableConfig is built from it and
            // given a session identity scope, replaced by cache when one is passed.
            TableConfig info = daoInfoMap.get(key);
            TableConfig newInfo = new TableConfig(info);
            newInfo.initIdentityScope(scopeType);
            if (cache != null) {
                newInfo.setIdentityScope(cache);
            }
            EntityDao<T, Object> entityDao = new EntityDao<T, Object>(newInfo, this, entityClass, key);
            // The table is created with IF NOT EXISTS, so registering against an existing database
            // keeps its rows.
            entityDao.createTable(database, true);
            daoMap.put(key, entityDao);
        }
    }
}
