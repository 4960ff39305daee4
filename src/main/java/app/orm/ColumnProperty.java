/*
 * Extends the DAO library's column Property with the reflected field's full generic type and an
 * encryption flag, and rejects any primary key marked for encryption.
 */
package app.orm;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * 属性描述
 */
public class ColumnProperty extends de.greenrobot.dao.Property {
    private Type genericType;
    private boolean encrypted = false;

    public ColumnProperty(int index, Field field, String name, boolean primaryKey, String columnName, boolean encryption) throws Exception {
        super(index, field.getType(), name, primaryKey, columnName);
        this.genericType = field.getGenericType();
        this.encrypted = encryption;
        // The check runs after the superclass is built, but the exception still leaves the caller
        // with no instance.
        if (primaryKey && encryption) {
            throw new Exception("PrimaryKey can not be encryptioned!");
        }
    }

    public Type getGenericType() {
        return genericType;
    }

}
