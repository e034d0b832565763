// Stands in for the host platform's class: an open list as its plug-ins see it.
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {

    ListSelectedRowCollection getSelectedRows();

    /**
     * Reads the rows again; the selection is dropped.
     */
    void refresh();

    /**
     * Reads the rows again, keeping the selected ones selected.
     */
    void refreshWithSelected();
}
