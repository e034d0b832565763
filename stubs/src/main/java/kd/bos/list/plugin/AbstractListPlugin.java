// Stands in for the host platform's class: a list plug-in; the list host calls these steps in the platform's order.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.events.BillClosedCallBackEvent;

public abstract class AbstractListPlugin extends AbstractFormPlugin {

    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    /**
     * Reads the list's rows again.
     */
    public void reload() {
        ((IListView) getView()).refresh();
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    /**
     * A filter column of the panel is about to offer its values.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
    }

    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
    }

    /**
     * The list is about to query its rows.
     */
    public void setFilter(SetFilterEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void billClosedCallBack(BillClosedCallBackEvent e) {
    }
}
