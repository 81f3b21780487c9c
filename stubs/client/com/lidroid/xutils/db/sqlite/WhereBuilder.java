/**
 * Stand-in for xUtils' WhereBuilder, written for this project: builds a WHERE clause from
 * (column, operator, value) terms joined by AND / OR, left to right. Operators "=", "!=" and "in"
 * (the value an array, int[] included). Values are always bound parameters; booleans are bound
 * as 1 / 0.
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().append(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    /** The clause without "WHERE", empty when no term was added (read by Selector and DbUtils). */
    public String getSql() {
        return sql.toString();
    }

    /** The bound values, in the order of the clause's placeholders. */
    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    private WhereBuilder append(String join, String column, String op, Object value) {
        if (join != null && sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append(quote(column));
        String o = op.trim().toLowerCase();
        if (o.equals("in")) {
            sql.append(" IN (");
            for (int i = 0; i < Array.getLength(value); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(toArg(Array.get(value, i)));
            }
            sql.append(')');
        } else if (o.equals("=") || o.equals("!=")) {
            sql.append(' ').append(o).append(" ?");
            args.add(toArg(value));
        } else {
            // Only "=", "!=" and "in" are accepted here; xUtils' builder also takes "<", ">",
            // "like" and "between", among others.
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        return this;
    }

    static String quote(String name) {
        return "`" + name.replace("`", "``") + "`"; // not "...": SQLite would read an unknown one as a string
    }

    private static String toArg(Object value) {
        if (value instanceof Boolean) return ((Boolean) value) ? "1" : "0";
        return String.valueOf(value);
    }
}
