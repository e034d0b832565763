/*
 * Collects comparison and in conditions and joins them with AND into one filter. Each add returns
 * the builder for chaining.
 */
package kd.fi.bd.util.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 过滤条件构建器：逐个收集条件，buildSingleFilter() 把它们按"且"组合为一个条件
 */
public class QFilterBuilder {

    private final List<QFilter> filters = new ArrayList<>();

    public QFilterBuilder add(String property, String cp, Object value) {
        filters.add(new QFilter(property, cp, value));
        return this;
    }

    public QFilterBuilder addIn(String property, Collection<?> values) {
        return add(property, "in", values);
    }

    /**
     * 全部条件按"且"组合成的一个条件；没有条件时返回null
     */
    public QFilter buildSingleFilter() {
        if (filters.isEmpty()) {
            return null;
        }
        // The first collected filter is the base that the others are AND-ed onto. With only one
        // condition, that filter is returned as it is.
        QFilter result = filters.get(0);
        for (int i = 1; i < filters.size(); i++) {
            result.and(filters.get(i));
        }
        return result;
    }
}
