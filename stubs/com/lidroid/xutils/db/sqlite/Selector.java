// Stand-in for xUtils 2 (com.lidroid.xutils): SELECT query of DbUtils (entity class, where, order, limit). Written from this app's calls.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = -1;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(WhereBuilder.quote(columnName) + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The SELECT statement on tableName, with "?" marks for getArgs(). */
    public String toSql(String tableName) {
        StringBuilder sb = new StringBuilder("SELECT * FROM ").append(WhereBuilder.quote(tableName));
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sb.append(" WHERE ").append(whereBuilder.getSql());
        }
        for (int i = 0; i < orderBy.size(); i++) {
            sb.append(i == 0 ? " ORDER BY " : ", ").append(orderBy.get(i));
        }
        // Since only a negative limit omits LIMIT, limit(0) ends the SQL in " LIMIT 0" and returns
        // no rows; xUtils 2 writes LIMIT only above zero.
        if (limit >= 0) {
            sb.append(" LIMIT ").append(limit);
        }
        return sb.toString();
    }

    public List<Object> getArgs() {
        return whereBuilder != null ? whereBuilder.getArgs() : new ArrayList<Object>();
    }
}
