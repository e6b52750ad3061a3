// Stand-in for xUtils 2 (com.lidroid.xutils): small ORM over android.database.sqlite (@Table, @Column, "id" key), values bound as "?" arguments. Written from this app's calls.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** Table name, mapped fields and their column names, and the "id" key of an entity class. */
    private static final class Entity {
        String table;
        final List<Field> fields = new ArrayList<Field>();
        final List<String> columns = new ArrayList<String>();
        Field id;
        boolean autoId;
    }

    private static final Map<String, DbUtils> sInstances = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Entity> sEntities = new HashMap<Class<?>, Entity>();

    private final SQLiteDatabase database;
    private final String path;
    private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());
    private volatile boolean allowTransaction;

    private DbUtils(SQLiteDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** Opens (or creates) dbName in the app's database folder. */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        return create(context, null, dbName, dbVersion, listener);
    }

    /** Opens (or creates) dbDir/dbName; calls listener when the stored version is lower. */
    public static synchronized DbUtils create(Context context, String dbDir, String dbName, int dbVersion,
            DbUpgradeListener listener) {
        File file = dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
        String key = file.getAbsolutePath();
        DbUtils db = sInstances.get(key);
        if (db == null || !db.database.isOpen()) {
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory()) {
                parent.mkdirs();
            }
            db = new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null), key);
            sInstances.put(key, db);
        }
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // The listener runs only when the stored version is nonzero and lower, and without a
            // listener the tables are kept; xUtils 2 calls the listener on any change from a
            // nonzero version, and with no listener it drops all tables before setting the new
            // version.
            if (oldVersion != 0 && oldVersion < dbVersion && listener != null) {
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    /** Inserts the entity; an int/long "id" of 0 or less is generated and written back. */
    public void save(Object entity) throws DbException {
        // This save writes the generated id back into the entity, whereas xUtils 2's save leaves
        // the id field unchanged and only saveBindingId writes it back.
        boolean tx = begin();
        try {
            insert(entity, false);
            success(tx);
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(tx);
        }
    }

    /** Inserts the entity when its id is unset (generated id written back), else replaces that row. */
    public void saveOrUpdate(Object entity) throws DbException {
        boolean tx = begin();
        try {
            Entity e = entity(entity.getClass());
            boolean hasId = e.id != null && (!e.autoId || idValue(e, entity) > 0);
            insert(entity, hasId);
            success(tx);
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(tx);
        }
    }

    /** Writes the given columns (all when none) of the entity to the row with its id. */
    public void update(Object entity, String... updateColumnNames) throws DbException {
        boolean tx = begin();
        try {
            Entity e = entity(entity.getClass());
            if (e.id == null) {
                throw new DbException("no id field in " + entity.getClass().getName());
            }
            ensureTable(e);
            List<Integer> indexes = new ArrayList<Integer>();
            if (updateColumnNames == null || updateColumnNames.length == 0) {
                for (int i = 0; i < e.fields.size(); i++) {
                    if (e.fields.get(i) != e.id) {
                        indexes.add(i);
                    }
                }
            } else {
                for (String name : updateColumnNames) {
                    indexes.add(columnIndex(e, name));
                }
            }
            StringBuilder sql = new StringBuilder("UPDATE ").append(WhereBuilder.quote(e.table)).append(" SET ");
            List<Object> args = new ArrayList<Object>();
            for (int n = 0; n < indexes.size(); n++) {
                int i = indexes.get(n);
                sql.append(n == 0 ? "" : ", ").append(WhereBuilder.quote(e.columns.get(i))).append(" = ?");
                args.add(value(e.fields.get(i), entity));
            }
            sql.append(" WHERE ").append(WhereBuilder.quote(e.columns.get(e.fields.indexOf(e.id)))).append(" = ?");
            args.add(value(e.id, entity));
            if (!indexes.isEmpty()) {
                exec(sql.toString(), args, false);
            }
            success(tx);
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(tx);
        }
    }

    /** Deletes the rows of entityType matching whereBuilder (all rows when it is null). */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        boolean tx = begin();
        try {
            Entity e = entity(entityType);
            ensureTable(e);
            String sql = "DELETE FROM " + WhereBuilder.quote(e.table);
            List<Object> args = new ArrayList<Object>();
            if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
                sql += " WHERE " + whereBuilder.getSql();
                args = whereBuilder.getArgs();
            }
            exec(sql, args, false);
            success(tx);
        } catch (Exception e) {
            throw wrap(e);
        } finally {
            end(tx);
        }
    }

    public long count(Class<?> entityType) throws DbException {
        try {
            Entity e = entity(entityType);
            // The table is created here if it is missing, whereas xUtils 2's count returns 0
            // without creating it.
            ensureTable(e);
            Cursor c = database.rawQuery("SELECT COUNT(*) FROM " + WhereBuilder.quote(e.table), null);
            try {
                return c.moveToFirst() ? c.getLong(0) : 0;
            } finally {
                c.close();
            }
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public <T> T findFirst(Class<T> entityType) throws DbException {
        return findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = findAll(selector.limit(1));
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        try {
            Entity e = entity(selector.getEntityType());
            // A missing table is created here and an empty list is returned, whereas xUtils 2's
            // findAll returns null when the table does not exist, so findFirst gives null either
            // way.
            ensureTable(e);
            List<Object> args = selector.getArgs();
            String[] strArgs = new String[args.size()];
            for (int i = 0; i < strArgs.length; i++) {
                strArgs[i] = String.valueOf(args.get(i));
            }
            Cursor c = database.rawQuery(selector.toSql(e.table), strArgs);
            List<T> result = new ArrayList<T>();
            try {
                Constructor<?> ctor = selector.getEntityType().getDeclaredConstructor();
                ctor.setAccessible(true);
                while (c.moveToNext()) {
                    Object entity = ctor.newInstance();
                    for (int i = 0; i < e.fields.size(); i++) {
                        int idx = c.getColumnIndex(e.columns.get(i));
                        if (idx >= 0) {
                            read(e.fields.get(i), entity, c, idx);
                        }
                    }
                    result.add((T) entity);
                }
            } finally {
                c.close();
            }
            return result;
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public void close() {
        synchronized (DbUtils.class) {
            if (sInstances.get(path) == this) {
                sInstances.remove(path);
            }
        }
        checkedTables.clear();
        database.close();
    }

    // ---- internals ----

    private void insert(Object entity, boolean replace) throws Exception {
        Entity e = entity(entity.getClass());
        ensureTable(e);
        boolean skipId = e.autoId && idValue(e, entity) <= 0;
        StringBuilder cols = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            if (f == e.id && skipId) {
                continue;
            }
            cols.append(cols.length() == 0 ? "" : ", ").append(WhereBuilder.quote(e.columns.get(i)));
            marks.append(marks.length() == 0 ? "?" : ", ?");
            args.add(value(f, entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + WhereBuilder.quote(e.table)
                + (args.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        long rowId = exec(sql, args, true);
        if (rowId == -1) {
            throw new DbException("insert failed: " + sql);
        }
        if (e.autoId) {
            Class<?> t = e.id.getType();
            if (t == int.class || t == Integer.class) {
                e.id.set(entity, Integer.valueOf((int) rowId));
            } else {
                e.id.set(entity, Long.valueOf(rowId));
            }
        }
    }

    private long exec(String sql, List<Object> args, boolean insert) {
        SQLiteStatement st = database.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                Object v = args.get(i);
                if (v == null) {
                    st.bindNull(i + 1);
                } else if (v instanceof Float || v instanceof Double) {
                    st.bindDouble(i + 1, ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    st.bindLong(i + 1, ((Number) v).longValue());
                } else if (v instanceof byte[]) {
                    st.bindBlob(i + 1, (byte[]) v);
                } else {
                    st.bindString(i + 1, String.valueOf(v));
                }
            }
            return insert ? st.executeInsert() : st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    /** Creates the table on first use and adds the columns an older table lacks. */
    private void ensureTable(Entity e) {
        if (checkedTables.contains(e.table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(WhereBuilder.quote(e.table)).append(" (");
        for (int i = 0; i < e.fields.size(); i++) {
            Field f = e.fields.get(i);
            sql.append(i == 0 ? "" : ", ").append(WhereBuilder.quote(e.columns.get(i))).append(' ').append(sqlType(f.getType()));
            if (f == e.id) {
                sql.append(e.autoId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        database.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<String>();
        Cursor c = database.rawQuery("PRAGMA table_info(" + WhereBuilder.quote(e.table) + ")", null);
        try {
            int nameIdx = c.getColumnIndex("name");
            while (c.moveToNext()) {
                existing.add(c.getString(nameIdx));
            }
        } finally {
            c.close();
        }
        // This stub adds missing columns, which xUtils 2 does not: it only runs CREATE TABLE IF
        // NOT EXISTS and leaves new fields to the upgrade listener.
        for (int i = 0; i < e.fields.size(); i++) {
            if (!existing.contains(e.columns.get(i)) && e.fields.get(i) != e.id) {
                database.execSQL("ALTER TABLE " + WhereBuilder.quote(e.table) + " ADD COLUMN "
                        + WhereBuilder.quote(e.columns.get(i)) + " " + sqlType(e.fields.get(i).getType()));
            }
        }
        checkedTables.add(e.table);
    }

    private static synchronized Entity entity(Class<?> type) throws DbException {
        Entity e = sEntities.get(type);
        if (e != null) {
            return e;
        }
        e = new Entity();
        Table table = type.getAnnotation(Table.class);
        e.table = table != null && table.name().length() > 0 ? table.name() : type.getName().replace('.', '_');
        List<Class<?>> chain = new ArrayList<Class<?>>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("java.") || c.getName().startsWith("android.")) {
                break;
            }
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) {
                    continue;
                }
                Column column = f.getAnnotation(Column.class);
                String name = column != null && column.column().length() > 0 ? column.column() : f.getName();
                if (e.columns.contains(name)) {
                    continue;
                }
                f.setAccessible(true);
                e.fields.add(f);
                e.columns.add(name);
                // Only a column or field named id becomes the key here, whereas xUtils 2 also
                // takes a field marked with its @Id annotation or one named _id.
                if ("id".equals(name) || ("id".equals(f.getName()) && e.id == null)) {
                    e.id = f;
                    Class<?> t = f.getType();
                    e.autoId = t == int.class || t == long.class || t == Integer.class || t == Long.class;
                }
            }
        }
        if (e.fields.isEmpty()) {
            throw new DbException("no columns in " + type.getName());
        }
        sEntities.put(type, e);
        return e;
    }

    private static int columnIndex(Entity e, String name) throws DbException {
        int i = e.columns.indexOf(name);
        if (i < 0) {
            for (int k = 0; k < e.fields.size(); k++) {
                if (e.fields.get(k).getName().equals(name)) {
                    return k;
                }
            }
            throw new DbException("no column " + name + " in table " + e.table);
        }
        return i;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class || Date.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return t == byte[].class ? "BLOB" : null;
    }

    private static long idValue(Entity e, Object entity) throws IllegalAccessException {
        Object v = e.id.get(entity);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    private static Object value(Field f, Object entity) throws IllegalAccessException {
        Object v = f.get(entity);
        return v instanceof Character ? String.valueOf(v) : WhereBuilder.toDb(v);
    }

    private static void read(Field f, Object entity, Cursor c, int idx) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (c.isNull(idx)) {
            if (!t.isPrimitive()) {
                f.set(entity, null);
            }
            return;
        }
        Object v;
        if (t == int.class || t == Integer.class) {
            v = c.getInt(idx);
        } else if (t == long.class || t == Long.class) {
            v = c.getLong(idx);
        } else if (t == short.class || t == Short.class) {
            v = c.getShort(idx);
        } else if (t == byte.class || t == Byte.class) {
            v = (byte) c.getInt(idx);
        } else if (t == boolean.class || t == Boolean.class) {
            v = c.getInt(idx) != 0;
        } else if (t == float.class || t == Float.class) {
            v = c.getFloat(idx);
        } else if (t == double.class || t == Double.class) {
            v = c.getDouble(idx);
        } else if (t == char.class || t == Character.class) {
            String s = c.getString(idx);
            if (s.length() == 0) {
                return;
            }
            v = s.charAt(0);
        } else if (t == java.sql.Date.class) {
            v = new java.sql.Date(c.getLong(idx));
        } else if (Date.class.isAssignableFrom(t)) {
            v = new Date(c.getLong(idx));
        } else if (t == byte[].class) {
            v = c.getBlob(idx);
        } else {
            v = c.getString(idx);
        }
        f.set(entity, v);
    }

    private boolean begin() {
        boolean tx = allowTransaction;
        if (tx) {
            database.beginTransaction();
        }
        return tx;
    }

    private void success(boolean tx) {
        if (tx) {
            database.setTransactionSuccessful();
        }
    }

    private void end(boolean tx) {
        if (tx) {
            database.endTransaction();
        }
    }

    private static DbException wrap(Exception e) {
        return e instanceof DbException ? (DbException) e : new DbException(e);
    }
}
