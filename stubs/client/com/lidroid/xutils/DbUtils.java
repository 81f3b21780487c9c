/**
 * Stand-in for xUtils' DbUtils, written for this project: keeps beans in one SQLite file per app
 * ("xUtils.db"), a table per class, named by @Table or the class's simple name. Every non-static,
 * non-transient field of the class and its superclasses of a simple type (int, long, short, byte,
 * boolean as 1 / 0, float, double, their wrappers, String) is a column; other types are left out.
 * Column names are compared without case (as SQLite does): on a clash the first field, subclass
 * first, is kept. The key is the @Id field (its column attribute names
 * the column), else a field named _id or id; an integer key without @NoAutoIncrement is
 * INTEGER PRIMARY KEY AUTOINCREMENT and written back into the bean after an insert. A table is
 * created on the first write; reads give null while it does not exist. All values are bound.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private static final Map<Context, DbUtils> INSTANCES = new WeakHashMap<Context, DbUtils>();

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> infos = new HashMap<Class<?>, TableInfo>();
    private final Set<String> existing = new HashSet<String>();

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static synchronized DbUtils create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DbUtils utils = INSTANCES.get(app);
        if (utils == null || !utils.db.isOpen()) {
            utils = new DbUtils(app.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
            INSTANCES.put(app, utils);
        }
        return utils;
    }

    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, "", new String[0], "", false);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector.getEntityType(), selector.getWhereSql(), selector.getWhereArgs(),
                selector.getOrderBy(), false);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<?> list = query(selector.getEntityType(), selector.getWhereSql(), selector.getWhereArgs(),
                selector.getOrderBy(), true);
        return list == null || list.isEmpty() ? null : (T) list.get(0);
    }

    public synchronized <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        WhereBuilder b = WhereBuilder.b(idOf(info(entityType)).name, "=", idValue);
        List<T> list = query(entityType, b.getSql(), b.getArgs(), "", true);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** A plain INSERT: a key already stored throws. */
    public synchronized void save(Object entity) throws DbException {
        try {
            insert(ensureTable(entity.getClass()), entity, false);
        } catch (RuntimeException e) {
            throw new DbException("save failed: " + e.getMessage(), e);
        }
    }

    /** Inserts every bean in one transaction: all or none. */
    public synchronized void saveAll(List<?> entities) throws DbException {
        saveAllIn(entities, false);
    }

    /**
     * Insert or replace by key; a bean with an auto-increment key is updated when its key is set
     * and the row exists, inserted otherwise.
     */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        try {
            saveOrUpdateOne(ensureTable(entity.getClass()), entity);
        } catch (RuntimeException e) {
            throw new DbException("saveOrUpdate failed: " + e.getMessage(), e);
        }
    }

    public synchronized void saveOrUpdateAll(List<?> entities) throws DbException {
        saveAllIn(entities, true);
    }

    /** Updates the row with the bean's key (every other column); no row, no change. */
    public synchronized void update(Object entity) throws DbException {
        TableInfo t = ensureTable(entity.getClass());
        idOf(t);
        try {
            updateRow(t, entity);
        } catch (RuntimeException e) {
            throw new DbException("update failed: " + e.getMessage(), e);
        }
    }

    public synchronized void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableInfo t = info(entityType);
        if (!exists(t)) return;
        String where = whereBuilder == null ? "" : whereBuilder.getSql();
        try {
            db.delete(quote(t.name), where.length() == 0 ? null : where,
                    where.length() == 0 ? null : whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException("delete failed: " + e.getMessage(), e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null);
    }

    // ---- rows

    private void saveAllIn(List<?> entities, boolean orUpdate) throws DbException {
        if (entities == null || entities.isEmpty()) return;
        List<TableInfo> tables = new ArrayList<TableInfo>();
        for (Object e : entities) tables.add(ensureTable(e.getClass())); // outside the transaction
        try {
            db.beginTransaction();
            try {
                for (int i = 0; i < entities.size(); i++) {
                    if (orUpdate) saveOrUpdateOne(tables.get(i), entities.get(i));
                    else insert(tables.get(i), entities.get(i), false);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            throw new DbException((orUpdate ? "saveOrUpdateAll" : "saveAll") + " failed: " + e.getMessage(), e);
        }
    }

    private void saveOrUpdateOne(TableInfo t, Object entity) {
        if (t.id == null) {
            insert(t, entity, false);
        } else if (!t.autoIncrement) {
            insert(t, entity, true);
        } else {
            Object id = get(t.id.field, entity);
            boolean set = id != null && ((Number) id).longValue() != 0;
            if (!set || updateRow(t, entity) == 0) insert(t, entity, false);
        }
    }

    private void insert(TableInfo t, Object entity, boolean replace) {
        StringBuilder cols = new StringBuilder(), marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        for (Column c : t.columns) {
            if (c == t.id && t.autoIncrement) continue;
            cols.append(cols.length() == 0 ? "" : ",").append(quote(c.name));
            marks.append(marks.length() == 0 ? "?" : ",?");
            values.add(get(c.field, entity));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + quote(t.name)
                + (values.isEmpty() ? " DEFAULT VALUES" : " (" + cols + ") VALUES (" + marks + ")");
        SQLiteStatement st = db.compileStatement(sql);
        try {
            for (int i = 0; i < values.size(); i++) bind(st, i + 1, values.get(i));
            long rowId = st.executeInsert();
            if (rowId == -1) throw new android.database.SQLException("insert into " + t.name + " failed");
            if (t.id != null && t.autoIncrement) {
                Class<?> type = t.id.field.getType();
                set(t.id.field, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
            }
        } finally {
            st.close();
        }
    }

    private int updateRow(TableInfo t, Object entity) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(t.name)).append(" SET ");
        List<Object> values = new ArrayList<Object>();
        for (Column c : t.columns) {
            if (c == t.id) continue;
            sql.append(values.isEmpty() ? "" : ",").append(quote(c.name)).append("=?");
            values.add(get(c.field, entity));
        }
        if (values.isEmpty()) return 0;
        sql.append(" WHERE ").append(quote(t.id.name)).append("=?");
        values.add(get(t.id.field, entity));
        SQLiteStatement st = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < values.size(); i++) bind(st, i + 1, values.get(i));
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String orderBy, boolean first)
            throws DbException {
        TableInfo t = info(type);
        if (!exists(t)) return null;
        String sql = "SELECT * FROM " + quote(t.name) + (where.length() == 0 ? "" : " WHERE " + where)
                + (orderBy.length() == 0 ? "" : " ORDER BY " + orderBy) + (first ? " LIMIT 1" : "");
        try {
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            Cursor cursor = db.rawQuery(sql, args);
            try {
                int[] index = new int[t.columns.size()];
                for (int i = 0; i < index.length; i++) index[i] = columnIndex(cursor, t.columns.get(i).name);
                List<T> list = new ArrayList<T>();
                while (cursor.moveToNext()) {
                    T entity = ctor.newInstance();
                    for (int i = 0; i < index.length; i++) {
                        Field f = t.columns.get(i).field;
                        if (index[i] < 0 || (cursor.isNull(index[i]) && f.getType().isPrimitive())) continue;
                        set(f, entity, read(cursor, index[i], f.getType()));
                    }
                    list.add(entity);
                }
                return list;
            } finally {
                cursor.close();
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot create " + type.getName() + ": " + e, e);
        } catch (RuntimeException e) {
            throw new DbException("query failed: " + e.getMessage(), e);
        }
    }

    private static int columnIndex(Cursor cursor, String name) {
        String[] names = cursor.getColumnNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(name)) return i;
        }
        return -1;
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (c.isNull(i)) return null;
        if (type == String.class) return c.getString(i);
        if (type == int.class || type == Integer.class) return c.getInt(i);
        if (type == long.class || type == Long.class) return c.getLong(i);
        if (type == short.class || type == Short.class) return c.getShort(i);
        if (type == byte.class || type == Byte.class) return (byte) c.getInt(i);
        if (type == boolean.class || type == Boolean.class) return c.getInt(i) != 0;
        if (type == float.class || type == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }

    private static void bind(SQLiteStatement st, int i, Object v) {
        if (v == null) st.bindNull(i);
        else if (v instanceof Boolean) st.bindLong(i, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Float || v instanceof Double) st.bindDouble(i, ((Number) v).doubleValue());
        else if (v instanceof Number) st.bindLong(i, ((Number) v).longValue());
        else st.bindString(i, v.toString());
    }

    private static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object entity, Object value) {
        try {
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- tables

    private static final class Column {
        final Field field;
        final String name;

        Column(Field field, String name) {
            this.field = field;
            this.name = name;
        }
    }

    private static final class TableInfo {
        String name;
        final List<Column> columns = new ArrayList<Column>();
        Column id;
        boolean autoIncrement;
    }

    /**
     * Only numbers, booleans and String map to a column type here. xUtils also stores fields such
     * as Date, java.sql.Date, char and byte[]; this stub leaves such fields out of the table and
     * never reads or writes them.
     */
    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class
                || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static String quote(String name) {
        return "`" + name.replace("`", "``") + "`"; // not "...": SQLite would read an unknown one as a string
    }

    private TableInfo info(Class<?> type) {
        TableInfo t = infos.get(type);
        if (t != null) return t;
        t = new TableInfo();
        Table table = type.getAnnotation(Table.class);
        // Without a @Table name the table takes the class's simple name; xUtils instead uses the
        // full class name with each '.' turned into '_'. So a class a.b.Note is table Note here
        // and a_b_Note there, and rows written by one are not found by the other.
        t.name = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        Set<String> seen = new HashSet<String>();
        Column named = null;
        for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Only the transient modifier keeps a field out here. xUtils also leaves out
                // fields marked with its @Transient annotation, which this stub stores like any
                // other field.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null) continue;
                Id id = f.getAnnotation(Id.class);
                // A column is named only by @Id's column attribute or by the field name. xUtils's
                // @Column annotation, which renames a column there, is not read here, so such a
                // field keeps its field name as its column.
                String name = id != null && id.column().length() > 0 ? id.column() : f.getName();
                if (!seen.add(name.toLowerCase(Locale.ROOT))) continue;
                f.setAccessible(true);
                Column c = new Column(f, name);
                t.columns.add(c);
                if (id != null && t.id == null) t.id = c;
                if (named == null && (f.getName().equals("_id") || f.getName().equals("id"))) named = c;
            }
        }
        if (t.id == null) t.id = named;
        if (t.id != null) {
            Class<?> k = t.id.field.getType();
            t.autoIncrement = t.id.field.getAnnotation(NoAutoIncrement.class) == null
                    && (k == int.class || k == Integer.class || k == long.class || k == Long.class);
        }
        infos.put(type, t);
        return t;
    }

    private static Column idOf(TableInfo t) throws DbException {
        if (t.id == null) throw new DbException("table " + t.name + " has no key (@Id, _id or id)", null);
        return t.id;
    }

    private boolean exists(TableInfo t) {
        if (existing.contains(t.name)) return true;
        Cursor c = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=? COLLATE NOCASE",
                new String[] { t.name });
        try {
            if (!c.moveToFirst()) return false;
        } finally {
            c.close();
        }
        existing.add(t.name);
        return true;
    }

    private TableInfo ensureTable(Class<?> type) throws DbException {
        TableInfo t = info(type);
        if (exists(t)) return t;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(t.name)).append(" (");
        for (int i = 0; i < t.columns.size(); i++) {
            Column c = t.columns.get(i);
            sql.append(i == 0 ? "" : ", ").append(quote(c.name)).append(' ').append(sqlType(c.field.getType()));
            if (c == t.id) sql.append(t.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException("cannot create table " + t.name + ": " + e.getMessage(), e);
        }
        existing.add(t.name);
        return t;
    }
}
