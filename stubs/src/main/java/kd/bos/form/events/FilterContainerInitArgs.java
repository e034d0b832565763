// Stands in for the host platform's class: the filter panel of a list is built; plug-ins may drop or change its
// columns (the common filter and the filter scheme's fields).
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.FilterColumn;

public class FilterContainerInitArgs {

    private final FilterContainerInitEvent filterContainerInitEvent;
    private final List<FilterColumn> schemeFilterColumns;

    public FilterContainerInitArgs(FilterContainerInitEvent filterContainerInitEvent, List<FilterColumn> schemeFilterColumns) {
        this.filterContainerInitEvent = filterContainerInitEvent;
        this.schemeFilterColumns = schemeFilterColumns;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return filterContainerInitEvent;
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return filterContainerInitEvent.getCommonFilterColumns();
    }

    public List<FilterColumn> getSchemeFilterColumns() {
        return schemeFilterColumns;
    }
}
