package org.litepal.crud;

import java.util.List;

/**
 * Stand-in for LitePal 1.x's org.litepal.crud.ClusterQuery (no registry serves it): the chained
 * where(...).order(...).find(...) query.
 */
public class ClusterQuery {
    private String[] conditions;
    private String orderBy;

    /**
     * @param conditions the selection ("col = ? and ..."), then one argument per "?"
     */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions, orderBy);
    }
}
