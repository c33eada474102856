package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal 1.x's org.litepal.crud.DataSupport (no registry serves it), on Android's
 * SQLite in {@link LitePal#getDatabase()}. A model's table is named after its class and made on
 * first use: "id integer primary key autoincrement", then a column per non-static, non-transient
 * int, long, boolean (0/1), double or String field of the class. A field named "id" mirrors the
 * id column. Conditions are a selection such as "col = ? and col2 = ?" followed by one argument
 * per "?", bound as parameters.
 */
public class DataSupport {
    /**
     * The row's id: 0 until saved or loaded, then save() updates that row. Transient, so Gson
     * and the models' own serialisation leave it out.
     */
    private transient long baseObjId;

    /**
     * Inserts this model as a new row (and sets its id field), or updates its row once it has
     * one. False if the database refused it.
     */
    public boolean save() {
        String table = getClass().getSimpleName();
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Field field : fields(getClass())) {
                if (field.getName().equals("id")) {
                    idField = field;
                } else {
                    put(values, field.getName(), field.get(this));
                }
            }
            if (baseObjId > 0) {
                String[] id = {String.valueOf(baseObjId)};
                return db.update(table, values, "id = ?", id) == 1;
            }
            baseObjId = db.insert(table, null, values);
            if (idField != null && baseObjId > 0) {
                Object id = idField.getType() == long.class ? baseObjId : (Object) (int) baseObjId;
                idField.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return baseObjId > 0;
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    /**
     * @return the number of rows deleted
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return table(modelClass).delete(modelClass.getSimpleName(), selection(conditions),
                arguments(conditions));
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy) {
        List<T> models = new ArrayList<>();
        Cursor cursor = table(modelClass).query(modelClass.getSimpleName(), null, selection(conditions),
                arguments(conditions), null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                ((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
                for (Field field : fields(modelClass)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    field.set(model, get(cursor, index, field.getType()));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * The open database, with the model's table made if it is not there yet.
     */
    private static SQLiteDatabase table(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists ")
                .append(modelClass.getSimpleName()).append(" (id integer primary key autoincrement");
        for (Field field : fields(modelClass)) {
            if (!field.getName().equals("id")) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                    && sqlType(field.getType()) != null) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "integer";
        }
        if (type == double.class) {
            return "real";
        }
        return type == String.class ? "text" : null;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Double) {
            values.put(column, (Double) value);
        } else {
            values.put(column, (String) value);
        }
    }

    private static Object get(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(index);
        }
        if (type == long.class) {
            return cursor.getLong(index);
        }
        if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return type == double.class ? cursor.getDouble(index) : cursor.getString(index);
    }

    /**
     * As LitePal does, models need no no-argument constructor: the one with the fewest
     * parameters is called with default values, and the fields are set afterwards.
     */
    private static <T> T newInstance(Class<T> modelClass) throws ReflectiveOperationException {
        Constructor<?> constructor = null;
        for (Constructor<?> candidate : modelClass.getDeclaredConstructors()) {
            if (constructor == null
                    || candidate.getParameterTypes().length < constructor.getParameterTypes().length) {
                constructor = candidate;
            }
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i].isPrimitive() ? Array.get(Array.newInstance(types[i], 1), 0) : null;
        }
        constructor.setAccessible(true);
        return modelClass.cast(constructor.newInstance(args));
    }
}
