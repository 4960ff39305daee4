package app.orm.config;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import app.orm.ColumnProperty;
import app.orm.annotation.PrimaryKey;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * The table of an entity class: named by the registry key, one column per public instance field
 * (named after it), the @PrimaryKey field as the key.
 */
public class EntityTableConfig extends TableConfig {

    public EntityTableConfig(SQLiteDatabase db, Class<?> entityClass, String key) throws Exception {
        super(db, key, properties(entityClass));
        initIdentityScope(IdentityScopeType.Session);
    }

    private static Property[] properties(Class<?> entityClass) throws Exception {
        List<Property> properties = new ArrayList<>();
        for (Field field : entityClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                properties.add(new ColumnProperty(properties.size(), field, field.getName(), field.isAnnotationPresent(PrimaryKey.class), field.getName(), false));
            }
        }
        return properties.toArray(new Property[0]);
    }
}
