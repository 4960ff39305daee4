package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.orm.config.TableConfig;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.internal.TableStatements;

/**
 * The DAO of one table, after greenDAO's AbstractDao (whose DaoConfig cannot be built at run
 * time): SQL from greenDAO's TableStatements, values bound and rows read by the subclass.
 */
public abstract class BaseDao<T, K> {
    protected final SQLiteDatabase db;
    protected final TableConfig config;
    protected final AbstractDaoSession session;
    protected final TableStatements statements;

    /**
     * Entities by key: the identity scope of this DAO's config.
     */
    final IdentityScope<K, T> entityCache;

    /**
     * The key each cached entity was last stored or read under.
     */
    final Map<T, K> keyCache = new WeakHashMap<>();

    @SuppressWarnings("unchecked")
    public BaseDao(TableConfig config, AbstractDaoSession session) {
        this.db = config.db;
        this.config = config;
        this.session = session;
        this.entityCache = (IdentityScope<K, T>) config.getIdentityScope();
        String[] columns = new String[config.properties.length];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = config.properties[i].columnName;
        }
        Property key = config.getKeyProperty();
        statements = new TableStatements(db, config.tableName, columns, key == null ? new String[0] : new String[]{key.columnName});
    }

    public long insert(T entity) {
        return executeInsert(entity, statements.getInsertStatement());
    }

    /**
     * Inserts the entity, or replaces the row of its key if there is one.
     */
    public long save(T entity) {
        K key = getKey(entity);
        if (key == null || load(key) == null) {
            return insert(entity);
        }
        return executeInsert(entity, statements.getInsertOrReplaceStatement());
    }

    public T load(K key) {
        if (key == null) {
            return null;
        }
        T entity = entityCache.get(key);
        if (entity != null) {
            return entity;
        }
        List<T> list = loadList(key);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<T> loadList(K key) {
        return query(statements.getSelectByKey(), new String[]{key.toString()});
    }

    public List<T> loadAll() {
        return query(statements.getSelectAll(), null);
    }

    private long executeInsert(T entity, SQLiteStatement stmt) {
        long rowId;
        synchronized (stmt) {
            bindValues(stmt, entity);
            rowId = stmt.executeInsert();
        }
        attach(updateKeyAfterInsert(entity, rowId), entity);
        return rowId;
    }

    private List<T> query(String sql, String[] args) {
        List<T> list = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = readEntity(cursor);
                if (entity != null) {
                    attach(getKey(entity), entity);
                    list.add(entity);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void attach(K key, T entity) {
        if (key == null) {
            return;
        }
        // An entity stored under a new key no longer stands for the row of its old key.
        K old = keyCache.put(entity, key);
        if (old != null && !old.equals(key)) {
            entityCache.remove(old);
        }
        entityCache.put(key, entity);
    }

    protected abstract void bindValues(SQLiteStatement stmt, T entity);

    protected abstract T readEntity(Cursor cursor);

    protected abstract K getKey(T entity);

    protected abstract K updateKeyAfterInsert(T entity, long rowId);
}
