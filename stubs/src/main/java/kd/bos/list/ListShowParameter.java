// Stands in for the host platform's class: opens the list of an entity (the bill form id), with the filters and
// the linked ids it is to show.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;

public class ListShowParameter extends FormShowParameter {

    private static final long serialVersionUID = 1L;

    private String billFormId;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final List<Object> linkQueryPkIdCollection = new ArrayList<>();

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    /**
     * The ids of the rows a linked query shows; empty for an ordinary list.
     */
    public List<Object> getLinkQueryPkIdCollection() {
        return linkQueryPkIdCollection;
    }
}
