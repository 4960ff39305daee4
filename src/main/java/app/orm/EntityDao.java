/*
 * Maps one entity class to a SQLite table by reflection, driven by the TableConfig properties.
 * Writes bind each non-null public field to a statement slot by property ordinal: known scalar
 * types are bound directly and anything else as JSON text. Reads create the entity through its
 * no-arg constructor and fill its fields from the cursor in property order, resolving @Relation
 * fields through the session's DaoRegistry. insert, load and loadAll recover once from a
 * missing-column error by adding absent columns with ALTER TABLE and retrying.
 */
package app.orm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.db.SqlUtils;
import app.orm.annotation.Relation;
import app.orm.config.TableConfig;
import app.orm.util.OrmUtils;

/**
 * 针对某个实体类的操作
 */
public class EntityDao<T, K> extends BaseDao<T, K> {
    private Class<T> entityClass;
    /**
     * Holds the registry key, e.g. User, and names the table built in createTable.
     */
    private String tableName;

    /**
     * 构造函数
     *
     * @param information DAO的元数据
     * @param registry    DAO注册表
     */
    public EntityDao(TableConfig information, DaoRegistry registry, Class<T> entityClass, String tableName
    ) {
        super(information, registry);
        this.entityClass = entityClass;
        this.tableName = tableName;
    }

    /**
     * Slots are 1-based, so ordinal 0 binds parameter 1. int and long bind as integers, float and
     * double as reals, and String, boolean and Date as their toString text, e.g. true becomes the
     * text true.
     */
    private boolean bindValue(SQLiteStatement stmt, Object value, de.greenrobot.dao.Property column) {
        boolean mapped = false;
        if (column.type.equals(String.class)) {
            stmt.bindString(column.ordinal + 1, value.toString());
            mapped = true;
        } else if (column.type.equals(int.class)
            || column.type.equals(Integer.class)
        ) {
            stmt.bindLong(column.ordinal + 1, (int) value);
            mapped = true;
        } else if (column.type.equals(long.class)
            || column.type.equals(Long.class)
        ) {
            stmt.bindLong(column.ordinal + 1, (long) value);
            mapped = true;
        } else if (column.type.equals(double.class)
            || column.type.equals(Double.class)
        ) {
            stmt.bindDouble(column.ordinal + 1, (double) value);
            mapped = true;
        } else if (column.type.equals(float.class)
            || column.type.equals(Float.class)
        ) {
            stmt.bindDouble(column.ordinal + 1, (float) value);
            mapped = true;
        }  else if (column.type.equals(boolean.class)
            || column.type.equals(Boolean.class)
        ) {
            stmt.bindString(column.ordinal + 1, value.toString());
            mapped = true;
        } else if (column.type.equals(Date.class)) {
            stmt.bindString(column.ordinal + 1, value.toString());
            mapped = true;
        }
        if (!mapped) {
            // Any other type, such as a list or nested object, is stored as JSON text.
            stmt.bindString(column.ordinal + 1, com.alibaba.fastjson.JSON.toJSON(value).toString());
        }
        return true;
    }

    /**
     * Uses the same type list as bindValue; readEntity relies on it to tell plain column values
     * from objects that may be relations.
     */
    private boolean isSupportedType(Class clazz) {
        boolean supported = false;

        if (clazz.equals(String.class)) {
            supported = true;
        } else if (clazz.equals(int.class)
            || clazz.equals(Integer.class)
        ) {
            supported = true;
        } else if (clazz.equals(long.class)
            || clazz.equals(Long.class)
        ) {
            supported = true;
        } else if (clazz.equals(double.class)
            || clazz.equals(Double.class)
        ) {
            supported = true;
        } else if (clazz.equals(float.class)
            || clazz.equals(Float.class)
        ) {
            supported = true;
        }  else if (clazz.equals(boolean.class)
            || clazz.equals(Boolean.class)
        ) {
            supported = true;
        } else if (clazz.equals(Date.class)) {
            supported = true;
        }

        return supported;
    }

    private void checkTableColumns() {
        Cursor tableCursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table' and name=? ;", new String[]{config.tableName});
        try {
            if (! tableCursor.moveToFirst()) {
                this.createTable(db, true);
            }  else {
                List<String> columns = new ArrayList<>();
                Cursor columnCursor = db.rawQuery("PRAGMA table_info(" + config.tableName + ")", null);
                try {
                    if (columnCursor.moveToFirst()) {
                        do {
                            columns.add(columnCursor.getString(columnCursor.getColumnIndex("name")));
                        } while (columnCursor.moveToNext());
                    }
                }  finally {
                    columnCursor.close();
                }

                if (config.properties != null) {
                    for (final de.greenrobot.dao.Property f : config.properties) {
                        if (!columns.contains(f.columnName)) {
                            // Each added column takes its SQL type from SqlUtils.sqlType; existing
                            // columns are not changed or removed here.
                            db.execSQL("alter table " + config.tableName + " add " + f.columnName + " " + SqlUtils.sqlType(f.type) + ";");
                        }
                    }
                }
            }
        } finally {
            tableCursor.close();
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        // Clearing first lets a null field leave its slot NULL instead of keeping a value bound
        // for the previous entity.
        stmt.clearBindings();

        try {
            for (final de.greenrobot.dao.Property f : config.properties) {
                // getField finds only public fields, including inherited ones; any failure ends
                // binding for the remaining fields and is only printed.
                Field field = entity.getClass().getField(f.name);
                field.setAccessible(true);
                Object value = field.get(entity);
                if (value != null) {
                    bindValue(stmt, value, f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected K getKey(T entity) {
        if (entity != null) {
            for (de.greenrobot.dao.Property c : config.properties) {
                if (c.primaryKey) {
                    try {
                        Field field = entity.getClass().getField(c.name);
                        field.setAccessible(true);
                        return (K) field.get(entity);
                    }  catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public long insert(T entity) {
        // A "no such column" or "has no column named" error means the table is older than the
        // entity. The columns are added and the insert is retried once; a second failure
        // propagates.
        try {
            return super.insert(entity);
        }  catch (android.database.sqlite.SQLiteException ex) {
            String msg = ex.getMessage();
            if (msg.startsWith("no such column") || msg.contains("has no column named")) {
                checkTableColumns();
                return super.insert(entity);
            }
            // Other SQLite errors give -1 instead of propagating.
            ex.printStackTrace();
            return -1;
        }
    }

    @Override
    public T load(K key) {
        try {
            return super.load(key);
        }  catch (android.database.sqlite.SQLiteException ex) {
            String msg = ex.getMessage();
            // Only a message starting with no such column triggers the column check and one retry;
            // other errors give null.
            if (msg.startsWith("no such column")) {
                checkTableColumns();
                return super.load(key);
            }
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public List<T> loadAll() {
        try {
            return super.loadAll();
        }  catch (android.database.sqlite.SQLiteException ex) {
            String msg = ex.getMessage();
            // Same recovery as load: one column check and retry, otherwise null.
            if (msg.startsWith("no such column")) {
                checkTableColumns();
                return super.loadAll();
            }
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected T readEntity(Cursor cursor) {
        try {
            // The entity needs a no-arg constructor, which may be private since it is made
            // accessible.
            Constructor<T> ctor = entityClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            T instance = ctor.newInstance();

            // Cursor column i is read for property i, so the query's column order must match
            // config.properties.
            for (int i = 0;    i < config.properties.length;    i++) {
                de.greenrobot.dao.Property c = config.properties[i];
                if (c.primaryKey) {
                    // The key value is set even when it is null.
                    Object key = SqlUtils.readValue(cursor, i, c);
                    OrmUtils.setFieldValue(instance, c.name, key);
                }  else {
                    Object value = SqlUtils.readValue(cursor, i, c);
                    if (value != null) {
                        // A value of a class outside the scalar list, e.g. a JSON-decoded object,
                        // is checked for @Relation on its field. If the annotation is present, a
                        // DAO for the value's class is registered, and the related entity or list
                        // is loaded by the value's key field and replaces the value.
                        final boolean mapped = isSupportedType(value.getClass());
                        if (! mapped) {
                            /*
                             * 1) 检查属性是否有@Relation注解
                             * 2) 如果有，则解析查询关联的实体类，并赋值
                             */
                            try {
                                Relation anno = entityClass.getField(c.name).getAnnotation(Relation.class);
                                if (anno != null) {
                                    if (session instanceof DaoRegistry) {
                                        DaoRegistry smd = (DaoRegistry) session;
                                        smd.registerDao(value.getClass(), db, null, null);
                                        // 1) 关联的实体类DAO对象
                                        BaseDao relateDao = smd.getDao(value.getClass(), null, null);
                                        // 2) 关联实体类的键属性
                                        de.greenrobot.dao.Property relateColumn = relateDao.config.getKeyProperty();
                                        Object relation = null;
                                        if (anno.type().equals(Relation.RelationType.LOAD)) {
                                            // 3.1) 获取关联的实体类
                                            Object relatedKey = OrmUtils.getFieldValue(value, relateColumn.name);
                                            // LOAD fetches one entity by key; any other relation
                                            // type fetches a list by the same key.
                                            relation = relateDao.load(relatedKey);
                                        }  else {
                                            // 3.2) 获取关联的实体类集合
                                            Object relatedKey = OrmUtils.getFieldValue(value, relateColumn.name);
                                            relation = relateDao.loadList(relatedKey);
                                        }
                                        // When nothing is found, or any step above throws, the
                                        // value read from the cursor is kept.
                                        if (relation != null) {
                                            value = relation;
                                        }
                                    }
                                }
                            }  catch (Exception ex) {
                            }
                        }
                        if (value instanceof String) {
                            String text = (String) value;
                            OrmUtils.setFieldValue(instance, c.name, text);
                        }  else {
                            OrmUtils.setFieldValue(instance, c.name, value);
                        }
                    }
                }
            }

            return instance;
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any reflection or read failure yields null rather than a partly filled entity.
        return null;
    }

    @Override
    protected K updateKeyAfterInsert(T entity, long value) {
        // The row id from SQLite is not used; the key always comes from the entity's own
        // primary-key field.
        return getKey(entity);
    }

    /**
     * 创建表的结构定义
     *
     * @param db          SQLiteDatabase
     * @param ifNotExists 是否添加 IF NOT EXISTS
     */
    public void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Builds, for example, CREATE TABLE IF NOT EXISTS 'User' ('id' <type> PRIMARY KEY, 'name'
        // <type>); with each type from SqlUtils.sqlType, appending the closing ); after the last
        // property.
        StringBuilder sql = new StringBuilder();

        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        sql.append("CREATE TABLE ").append(constraint);
        sql.append("'").append(this.tableName).append("' (");
        for (int i = 0;    i < config.properties.length;    i++) {
            final de.greenrobot.dao.Property c = config.properties[i];
            sql.append("'").append(c.columnName).append("' ");
            sql.append(SqlUtils.sqlType(c.type));
            if (c.primaryKey) {
                sql.append(" PRIMARY KEY");
            }
            if (i != config.properties.length - 1) {
                sql.append(", ");
            }  else {
                sql.append(");");
            }
        }
        db.execSQL(sql.toString());
    }
}
