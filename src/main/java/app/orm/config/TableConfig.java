package app.orm.config;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeObject;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * A table's configuration: its database, name and properties, and the identity scope of the
 * DAO that uses it. Built at run time from an entity class (see EntityTableConfig), since
 * greenDAO's DaoConfig only reads the static Properties of a generated DAO class.
 */
public class TableConfig {
    public final SQLiteDatabase db;
    public final String tableName;
    public final Property[] properties;
    private IdentityScope<?, ?> identityScope;

    public TableConfig(SQLiteDatabase db, String tableName, Property[] properties) {
        this.db = db;
        this.tableName = tableName;
        this.properties = properties;
    }

    /**
     * Like DaoConfig's copy, the identity scope is not copied.
     */
    public TableConfig(TableConfig source) {
        this(source.db, source.tableName, source.properties);
    }

    public Property getKeyProperty() {
        for (Property property : properties) {
            if (property.primaryKey) {
                return property;
            }
        }
        return null;
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    public void setIdentityScope(IdentityScope<?, ?> identityScope) {
        this.identityScope = identityScope;
    }

    public void initIdentityScope(IdentityScopeType type) {
        identityScope = type == IdentityScopeType.None ? null : new IdentityScopeObject<Object, Object>();
    }
}
