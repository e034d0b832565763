// Stands in for the host platform's class: the filters a list is opened with.
package kd.bos.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private QFilter filter;
    private final List<QFilter> qFilters = new ArrayList<>();

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
