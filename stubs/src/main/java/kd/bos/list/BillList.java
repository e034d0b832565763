// Stands in for the host platform's class: the grid of a list's rows, with its focused row.
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {

    private Object focusRowPkId;

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }

    public void refresh() {
        ((IListView) getView()).refresh();
    }
}
