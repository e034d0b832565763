// Stands in for the host platform's class: a list is about to query its rows (or a filter column its values); a
// plug-in adds filters and sets the order.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final String fieldName;
    private final List<QFilter> qFilters;
    private final List<QFilter> customQFilters = new ArrayList<>();
    private String orderBy;

    public SetFilterEvent(Object source, String fieldName, List<QFilter> qFilters) {
        super(source);
        this.fieldName = fieldName;
        this.qFilters = qFilters;
    }

    /**
     * The filter column whose values are asked for; null when the list's rows are.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * The filters the list already has (filter panel, opener); a plug-in may add to them.
     */
    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
