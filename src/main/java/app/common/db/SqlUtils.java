package app.common.db;

import android.database.Cursor;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.orm.ColumnProperty;

/**
 * Column types and cursor reads for the values EntityDao binds: numbers as INTEGER or REAL, and
 * everything else as TEXT (strings, "true"/"false", Date.toString() and the JSON of other types).
 */
public class SqlUtils {

    public static String sqlType(Class<?> type) {
        if (type.equals(int.class) || type.equals(Integer.class) || type.equals(long.class) || type.equals(Long.class)) {
            return "INTEGER";
        } else if (type.equals(double.class) || type.equals(Double.class) || type.equals(float.class) || type.equals(Float.class)) {
            return "REAL";
        }
        return "TEXT";
    }

    public static Object readValue(Cursor cursor, int index, de.greenrobot.dao.Property property) throws Exception {
        if (cursor.isNull(index)) {
            return null;
        }
        Class<?> type = property.type;
        if (type.equals(String.class)) {
            return cursor.getString(index);
        } else if (type.equals(int.class) || type.equals(Integer.class)) {
            return cursor.getInt(index);
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            return cursor.getLong(index);
        } else if (type.equals(double.class) || type.equals(Double.class)) {
            return cursor.getDouble(index);
        } else if (type.equals(float.class) || type.equals(Float.class)) {
            return cursor.getFloat(index);
        } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            return Boolean.valueOf(cursor.getString(index));
        } else if (type.equals(Date.class)) {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(cursor.getString(index));
        }
        // The generic type keeps the element type of e.g. List<Note> for the JSON parser.
        Type target = property instanceof ColumnProperty ? ((ColumnProperty) property).getGenericType() : type;
        return com.alibaba.fastjson.JSON.parseObject(cursor.getString(index), target);
    }
}
