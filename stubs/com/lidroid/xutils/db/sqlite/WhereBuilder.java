// Stand-in for xUtils 2 (com.lidroid.xutils): WHERE clause of DbUtils queries; values become "?" bind arguments. Written from this app's calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final StringBuilder text = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    /** One condition "columnName op value"; op is =, <>, !=, <, <=, >, >=, like, not like, in, not in. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder wb = new WhereBuilder();
        wb.append(null, columnName, op, value);
        return wb;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    private void append(String join, String column, String op, Object value) {
        String o = op == null ? "" : op.trim().toUpperCase();
        if (!Arrays.asList("=", "<>", "!=", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IN", "NOT IN").contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
            text.append(' ').append(join).append(' ');
        }
        String col = quote(column);
        sql.append(col);
        text.append(col);
        if (value == null && (o.equals("=") || o.equals("<>") || o.equals("!="))) {
            String nullTest = o.equals("=") ? " IS NULL" : " IS NOT NULL";
            sql.append(nullTest);
            text.append(nullTest);
            return;
        }
        if (o.endsWith("IN")) {
            List<Object> values = new ArrayList<Object>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value instanceof Object[]) {
                values.addAll(Arrays.asList((Object[]) value));
            } else {
                values.add(value);
            }
            StringBuilder marks = new StringBuilder();
            for (Object v : values) {
                marks.append(marks.length() == 0 ? "?" : ",?");
                args.add(toDb(v));
            }
            sql.append(' ').append(o).append(" (").append(marks).append(')');
            text.append(' ').append(o).append(' ').append(values);
            return;
        }
        sql.append(' ').append(o).append(" ?");
        args.add(toDb(value));
        text.append(' ').append(o).append(' ').append(value instanceof String ? "'" + value + "'" : value);
    }

    /** The clause with "?" for each value. */
    public String getSql() {
        return sql.toString();
    }

    /** The values of the "?" marks, in order. */
    public List<Object> getArgs() {
        return args;
    }

    /** Quotes a column name for SQL. */
    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /** A Java value as stored in SQLite: booleans as 1/0, dates as milliseconds. */
    public static Object toDb(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return value;
    }

    /** The clause with its values written in, for logs. */
    @Override
    public String toString() {
        return text.toString();
    }
}
