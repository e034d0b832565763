// Stands in for the host platform's class: a form plug-in; the form host calls these steps in the platform's order.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.mvc.form.FormView;

public abstract class AbstractFormPlugin implements ClickListener {

    private IFormView view;

    public IFormView getView() {
        return view;
    }

    public void setView(IFormView view) {
        this.view = view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /**
     * Buttons whose clicks this plug-in hears.
     */
    public void addClickListeners(String... keys) {
        ((FormView) view).addClickListener(this, keys);
    }

    /**
     * Toolbars whose item clicks this plug-in hears.
     */
    public void addItemClickListeners(String... keys) {
        ((FormView) view).addClickListener(this, keys);
    }

    public void registerListener(EventObject e) {
    }

    public void initialize() {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void afterAddRow(AfterAddRowEventArgs e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    @Override
    public void click(EventObject e) {
    }

    public void beforeItemClick(BeforeItemClickEvent e) {
    }

    @Override
    public void itemClick(ItemClickEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void entryRowClick(RowClickEvent e) {
    }

    public void treeNodeClick(TreeNodeEvent e) {
    }

    /**
     * The model is about to be built (each request): a plug-in may give an entity type of its own.
     */
    public void getEntityType(GetEntityTypeEventArgs e) {
    }

    /**
     * The view asks for the control of a key it has not built yet: a plug-in may give its own.
     */
    public void onGetControl(OnGetControlArgs e) {
    }
}
