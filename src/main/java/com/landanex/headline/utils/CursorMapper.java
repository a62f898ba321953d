package com.landanex.headline.utils;

import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * Maps the current row of a cursor to a bean: each column goes to the bean's field of the same
 * name (declared in the class or a superclass). Columns without such a field, and null values, are
 * skipped.
 */
public class CursorMapper {

    /**
     * @throws IllegalArgumentException when the class cannot be created or a column's value does
     *                                  not fit its field
     */
    public static <T> T toBean(Cursor cursor, Class<T> clazz) throws IllegalAccessException {
        T bean;
        try {
            bean = clazz.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalArgumentException(e);
        }
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            Field field = findField(clazz, cursor.getColumnName(i));
            if (field == null || cursor.isNull(i)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(bean, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(bean, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(bean, cursor.getLong(i));
            } else if (type == double.class || type == Double.class) {
                field.set(bean, cursor.getDouble(i));
            } else if (type == float.class || type == Float.class) {
                field.set(bean, cursor.getFloat(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(bean, cursor.getInt(i) != 0);
            } else {
                throw new IllegalArgumentException("column " + cursor.getColumnName(i) + " has no mapping to " + type);
            }
        }
        return bean;
    }

    public static <T> T map(Cursor cursor, Class<T> clazz) throws IllegalAccessException {
        return toBean(cursor, clazz);
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
