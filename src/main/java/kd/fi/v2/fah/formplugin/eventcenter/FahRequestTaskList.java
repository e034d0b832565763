/*
 * Tree-list plugin for request tasks that sorts the list newest first. It turns four columns into
 * links that open related forms in a new main tab, and each form receives the clicked task's
 * primary key as requestId.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractTreeListPlugin;

public class FahRequestTaskList extends AbstractTreeListPlugin {


    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Default hyperlink handling is cancelled for every column. Columns not matched below
        // therefore do nothing when clicked.
        args.setCancel(true);
        // Takes the primary key of the focused row, cast to Long, as the task whose details are
        // opened.
        Long pkId = (Long) ((BillList)args.getHyperLinkClickEvent().getSource()).getFocusRowPkId();
        if (("requestbillcnt".equals(args.getFieldName())) || ("failbillcnt".equals(args.getFieldName()))) {
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("fah_request_bill_list");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            showParameter.setCustomParam("requestId", pkId);
            this.getView().showForm(showParameter);
        } else if ("processevtcnt".equals(args.getFieldName())) {
            // Event counts open the fah_event bill list through a ListShowParameter rather than a
            // single form.
            ListShowParameter showParameter = new ListShowParameter();
            showParameter.setBillFormId("fah_event");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            showParameter.setCustomParam("requestId", pkId);
            this.getView().showForm(showParameter);
        } else if ("taskno".equals(args.getFieldName())){
            FormShowParameter showParameter = new FormShowParameter();
            showParameter.setFormId("fah_gen_result");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);

            showParameter.setCustomParam("requestId", pkId);
            this.getView().showForm(showParameter);
        }

    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Replaces the sort so that the most recently created tasks come first.
        e.setOrderBy("createtime desc");
    }
}
