/**
 * Stand-in for xUtils' Selector, written for this project: the class to read, a WHERE clause and
 * an ORDER BY, for DbUtils.findAll / findFirst. and(...) after where(WhereBuilder) keeps the
 * builder's terms together: (a OR b) AND (c).
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * No limit, offset or groupBy here, unlike xUtils' Selector.
 */
public class Selector {

    private final Class<?> entityType;
    private final List<WhereBuilder> wheres = new ArrayList<WhereBuilder>();
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        return where(WhereBuilder.b(column, op, value));
    }

    public Selector where(WhereBuilder whereBuilder) {
        wheres.clear();
        wheres.add(whereBuilder);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        wheres.add(WhereBuilder.b(column, op, value));
        return this;
    }

    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    public Selector orderBy(String column, boolean desc) {
        if (orderBy.length() > 0) orderBy.append(", ");
        orderBy.append(WhereBuilder.quote(column)).append(desc ? " DESC" : " ASC");
        return this;
    }

    /** Read by DbUtils. */
    public Class<?> getEntityType() {
        return entityType;
    }

    /** Read by DbUtils: the WHERE clause without "WHERE", empty when there is no condition. */
    public String getWhereSql() {
        StringBuilder sb = new StringBuilder();
        for (WhereBuilder w : wheres) {
            if (w.getSql().length() == 0) continue;
            if (sb.length() > 0) sb.append(" AND ");
            sb.append('(').append(w.getSql()).append(')');
        }
        return sb.toString();
    }

    /** Read by DbUtils: the values bound to getWhereSql()'s placeholders. */
    public String[] getWhereArgs() {
        List<String> all = new ArrayList<String>();
        for (WhereBuilder w : wheres) Collections.addAll(all, w.getArgs());
        return all.toArray(new String[0]);
    }

    /** Read by DbUtils: the ORDER BY list, empty when none. */
    public String getOrderBy() {
        return orderBy.toString();
    }
}
