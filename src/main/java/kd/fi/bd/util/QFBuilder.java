/*
 * Collects query filters and hands them out as an array. Each add returns the builder for
 * chaining, and null filters are dropped.
 */
package kd.fi.bd.util;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

/**
 * 过滤条件构建器：逐个收集条件，toArray()得到按"且"组合的条件数组
 */
public class QFBuilder {

    private final List<QFilter> filters = new ArrayList<>();

    public QFBuilder() {
    }

    public QFBuilder(String property, String cp, Object value) {
        add(property, cp, value);
    }

    public QFBuilder add(QFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
        return this;
    }

    public QFBuilder add(String property, String cp, Object value) {
        return add(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        // Each call returns a new array; an empty builder gives a zero-length array.
        return filters.toArray(new QFilter[0]);
    }
}
