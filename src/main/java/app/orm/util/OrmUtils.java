/*
 * Reads and writes entity fields by name through reflection.
 */
package app.orm.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers for entity fields.
 */
public class OrmUtils {

    public static void setFieldValue(Object target, String name, Object value) throws Exception {
        // getField finds only public fields, inherited ones included. Any other name throws
        // NoSuchFieldException.
        Field field = target.getClass().getField(name);
        field.setAccessible(true);
        // A value of the wrong type, or null for a primitive field, makes set throw.
        field.set(target, value);
    }

    public static Object getFieldValue(Object target, String name) throws Exception {
        Field field = target.getClass().getField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
