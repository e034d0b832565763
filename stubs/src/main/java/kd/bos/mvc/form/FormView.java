// Stands in for the host platform's form view: an open form in memory, with the plug-ins its metadata names,
// called in the platform's order. What the plug-ins show, open, return and change on screen is recorded; the
// host's side (open, set a value, click, run an operation, answer a confirm, close a child) is a few public
// methods here, for the example and the tests.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.GetEntityTypeEventArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.LongProp;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Search;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormDataModel;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class FormView implements IFormView {

    private final FormShowParameter showParameter;
    private final FormDataModel model;
    private final IFormView parentView;
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, List<Object>> clickListeners = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final LinkedHashMap<String, ConfirmCallBackListener> confirms = new LinkedHashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private OperationResult lastOperationResult;
    private Object returnedData;
    private boolean closed;

    public FormView(FormShowParameter showParameter, FormDataModel model, IFormView parentView) {
        this.showParameter = showParameter;
        this.model = model;
        this.parentView = parentView;
        model.setListeners(e -> plugins.forEach(p -> p.propertyChanged(e)), e -> plugins.forEach(p -> p.afterAddRow(e)));
    }

    /**
     * Opens a form: its plug-ins (the metadata's "plugins") are created and called in order: registerListener,
     * initialize, then afterCreateNewData for a new record or the record loaded by the pk of a
     * BillShowParameter, then afterBindData. A ListShowParameter opens a list (ListView). Opening is a request:
     * the plug-ins give the entity type (getEntityType) before the data is bound; a new record of an entity with a
     * "group" field takes the group the opener names (custom parameter "group", as a tree list gives its focused
     * group).
     */
    public static FormView open(FormShowParameter parameter, IFormView parentView) {
        ThreadCache.clear();
        if (parameter instanceof kd.bos.list.ListShowParameter) {
            return kd.bos.mvc.list.ListView.open((kd.bos.list.ListShowParameter) parameter, parentView);
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType(parameter.getFormId());
        FormView view = new FormView(parameter, new FormDataModel(type), parentView);
        for (String className : EntityMetadataCache.getPluginClasses(parameter.getFormId(), "plugins", null)) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Form plug-in " + className + " of " + parameter.getFormId(), e);
            }
        }
        EventObject event = new EventObject(view);
        view.plugins.forEach(p -> p.registerListener(event));
        view.plugins.forEach(AbstractFormPlugin::initialize);
        Object pk = parameter instanceof BillShowParameter ? ((BillShowParameter) parameter).getPkId() : null;
        // A pk given as text refers to a number key as that number, as ORM.loadReference reads it.
        if (pk != null && !(pk instanceof Number) && type.getPrimaryKey() instanceof LongProp) {
            pk = Long.valueOf(pk.toString().trim());
        }
        if (pk != null) {
            DynamicObject[] loaded = ORM.load(type.getName(), Collections.singletonList(pk));
            if (loaded.length == 0) {
                throw new IllegalArgumentException("No " + type.getName() + " with id " + pk);
            }
            view.model.setDataEntity(loaded[0]);
            if (parameter.getStatus() == OperationStatus.ADDNEW) {
                parameter.setStatus(OperationStatus.EDIT);
            }
            view.refreshEntityType();
        } else {
            view.refreshEntityType();
            if (parameter.getCustomParam("group") != null && type.getProperty("group") != null) {
                view.model.setValue("group", parameter.getCustomParam("group"));
            }
            view.plugins.forEach(p -> p.afterCreateNewData(event));
        }
        view.plugins.forEach(p -> p.afterBindData(event));
        view.model.setDataChanged(false);
        return view;
    }

    /**
     * A request of the host to this form begins: what the last request kept in the ThreadCache is gone, and the
     * model is built over the entity type the plug-ins give now.
     */
    public void beginRequest() {
        ThreadCache.clear();
        refreshEntityType();
    }

    /**
     * The plug-ins hear getEntityType with the form's own type; the model takes the type one of them gives, the
     * form's own else, and carries its data over.
     */
    private void refreshEntityType() {
        GetEntityTypeEventArgs args = new GetEntityTypeEventArgs(
                EntityMetadataCache.getDataEntityType(model.getDataEntity().getDataEntityType().getName()));
        plugins.forEach(p -> p.getEntityType(args));
        model.setEntityType(args.getNewEntityType() != null ? args.getNewEntityType() : args.getOriginalEntityType());
    }

    public void addClickListener(Object listener, String... keys) {
        for (String key : keys) {
            clickListeners.computeIfAbsent(key.toLowerCase(), k -> new ArrayList<>()).add(listener);
        }
    }

    /**
     * The host side: the user sets a value (the plug-ins hear propertyChanged).
     */
    public void setValue(String key, Object value) {
        beginRequest();
        model.setValue(key, value);
    }

    /**
     * The host side: the user types into an entry's cell, which focuses that row first, as the user's click on it.
     */
    public void setValue(String key, Object value, int row) {
        beginRequest();
        String entryKey = model.getEntryKeyOf(key);
        if (getControl(entryKey) instanceof EntryGrid) {
            ((EntryGrid) getControl(entryKey)).selectRows(row);
        }
        model.setEntryCurrentRowIndex(entryKey, row);
        model.setValue(key, value, row);
    }

    /**
     * The host side: the user clicks a button; a button the form's "controls" bind to an operation ("operation")
     * runs it first, in the same request.
     */
    public void click(String key) {
        beginRequest();
        String operationKey = EntityMetadataCache.getControlSetting(showParameter.getFormId(), key, "operation");
        if (operationKey != null) {
            runOperation(operationKey);
        }
        EventObject event = new EventObject(getControl(key));
        for (Object listener : clickListeners.getOrDefault(key.toLowerCase(), Collections.emptyList())) {
            ((kd.bos.form.control.events.ClickListener) listener).click(event);
        }
    }

    /**
     * The host side: the user clicks a toolbar item; an item named like an operation of the form runs it.
     */
    public OperationResult itemClick(String itemKey) {
        beginRequest();
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeItemClick(before);
        }
        if (before.isCancel()) {
            return null;
        }
        ItemClickEvent event = new ItemClickEvent(this, itemKey);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.itemClick(event);
        }
        return EntityMetadataCache.hasOperation(showParameter.getFormId(), itemKey) ? runOperation(itemKey) : null;
    }

    /**
     * The host side: runs an operation of the form: beforeDoOperation (a plug-in may cancel), the operation with
     * the entity's operation plug-ins on the form's data, afterDoOperation. Gives back the result, null when cancelled.
     */
    public OperationResult invokeOperation(String operationKey) {
        beginRequest();
        return runOperation(operationKey);
    }

    /**
     * An operation of type newentry adds a row to the entry the operation names ("entry"), deleteentry deletes that
     * entry's selected rows; the others run on the form's data.
     */
    private OperationResult runOperation(String operationKey) {
        FormOperate operate = new FormOperate(operationKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.beforeDoOperation(before);
        }
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = new OperationResult();
        String type = EntityMetadataCache.getOperationType(showParameter.getFormId(), operationKey);
        String entryKey = EntityMetadataCache.getOperationSetting(showParameter.getFormId(), operationKey, "entry");
        if ("newentry".equals(type) && entryKey != null) {
            model.createNewEntryRow(entryKey);
        } else if ("deleteentry".equals(type) && entryKey != null) {
            EntryGrid grid = getControl(entryKey);
            model.deleteEntryRows(entryKey, grid.getSelectRows());
            grid.selectRows();
        } else if (EntityMetadataCache.hasOperation(showParameter.getFormId(), operationKey)) {
            result = OperationServiceHelper.executeOperate(operationKey, showParameter.getFormId(),
                    new DynamicObject[] {model.getDataEntity()}, OperateOption.create());
            if (result.isSuccess() && "save".equals(EntityMetadataCache.getOperationType(showParameter.getFormId(), operationKey))) {
                model.setDataChanged(false);
                showParameter.setStatus(OperationStatus.EDIT);
            }
        }
        lastOperationResult = result;
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operationKey, result);
        for (AbstractFormPlugin plugin : plugins) {
            plugin.afterDoOperation(after);
        }
        return result;
    }

    /**
     * The host side: the user answers the confirm box asked last under that callback id.
     */
    public void answerConfirm(String callBackId, MessageBoxResult result) {
        beginRequest();
        ConfirmCallBackListener listener = confirms.remove(callBackId);
        if (listener == null) {
            throw new IllegalStateException("No confirm " + callBackId + " is open; open: " + confirms.keySet());
        }
        MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, callBackId, result);
        for (AbstractFormPlugin plugin : plugins) {
            if (listener.getPlugin() == null || listener.getPlugin() == plugin) {
                plugin.confirmCallBack(event);
            }
        }
    }

    /**
     * The host side: opens the form a plug-in asked to show (the last one when index is -1).
     */
    public FormView openShownForm(int index) {
        return open(shownForms.get(index < 0 ? shownForms.size() - 1 : index), this);
    }

    /**
     * The host side: a child form closes; the parent's plug-ins hear closedCallBack with what the child returned. This
     * goes on the child's last request (its ThreadCache stays), the parent's model built anew.
     */
    public void closeChild(FormView child) {
        refreshEntityType();
        child.close();
        kd.bos.form.CloseCallBack callBack = child.getFormShowParameter().getCloseCallBack();
        if (callBack == null) {
            return;
        }
        ClosedCallBackEvent event = new ClosedCallBackEvent(this, callBack.getActionId(), child.getReturnedData());
        for (AbstractFormPlugin plugin : plugins) {
            if (callBack.getPlugin() == null || callBack.getPlugin() == plugin || callBack.getPlugin() instanceof String) {
                plugin.closedCallBack(event);
            }
        }
    }

    /**
     * The host side: the user opens the F7 list of a reference field (on that row of its entry, which becomes the
     * current row; -1 for a head field). The listeners of the field's BasedataEdit hear beforeF7Select; the ids of the
     * referred entity's rows matching their filters are given back, none when one cancelled.
     */
    public List<Object> f7Select(String fieldKey, int row) {
        beginRequest();
        String entryKey = model.getEntryKeyOf(fieldKey);
        if (entryKey != null && row >= 0) {
            model.setEntryCurrentRowIndex(entryKey, row);
        }
        IDataEntityProperty property = ((EntityType) model.getDataEntity().getDataEntityType()).findProperty(fieldKey);
        if (!(property instanceof BasedataProp)) {
            throw new IllegalArgumentException(fieldKey + " of " + showParameter.getFormId() + " is not a reference field");
        }
        BasedataEdit edit = getControl(fieldKey);
        ListShowParameter listParameter = new ListShowParameter();
        listParameter.setBillFormId(((BasedataProp) property).getBaseEntityId());
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, property, listParameter);
        for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        if (event.isCancel()) {
            return new ArrayList<>();
        }
        List<QFilter> filters = new ArrayList<>(event.getCustomQFilters());
        if (listParameter.getListFilterParameter().getFilter() != null) {
            filters.add(listParameter.getListFilterParameter().getFilter());
        }
        filters.addAll(listParameter.getListFilterParameter().getQFilters());
        return ORM.queryPrimaryKeys(listParameter.getBillFormId(), filters.toArray(new QFilter[0]), null, -1);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    /**
     * The control with that key (any case): the one a plug-in gives (onGetControl), else one of the key's kind (an
     * entry's key gives its grid).
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key.toLowerCase(), k -> {
            OnGetControlArgs args = new OnGetControlArgs(key);
            plugins.forEach(p -> p.onGetControl(args));
            Control control = args.getControl() != null ? args.getControl()
                    : newControl((EntityType) model.getDataEntity().getDataEntityType(), k);
            control.setKey(key);
            control.setView(this);
            return control;
        });
    }

    /**
     * The host side: puts a control of its own kind under its key.
     */
    public void putControl(Control control) {
        control.setView(this);
        controls.put(control.getKey().toLowerCase(), control);
    }

    /**
     * The control of a key: what the form's "controls" type it as (a class name, "label", "treeview", "search",
     * "splitcontainer"), else an entry's grid, a reference field's BasedataEdit, a drop-down's ComboEdit, a plain
     * control.
     */
    private Control newControl(EntityType type, String key) {
        String controlType = EntityMetadataCache.getControlType(showParameter.getFormId(), key);
        if (controlType != null && controlType.contains(".")) {
            try {
                return (Control) Class.forName(controlType).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Control " + controlType + " of " + showParameter.getFormId(), e);
            }
        }
        if ("treeview".equals(controlType)) {
            return new TreeView();
        }
        if ("search".equals(controlType)) {
            return new Search();
        }
        if ("splitcontainer".equals(controlType)) {
            return new SplitContainer();
        }
        if (isEntry(type, key)) {
            return new EntryGrid();
        }
        IDataEntityProperty property = type.findProperty(key);
        if (property instanceof BasedataProp) {
            return new BasedataEdit();
        }
        if (property instanceof ComboProp) {
            return new ComboEdit();
        }
        return "label".equals(controlType) ? new Label() : new Control();
    }

    private static boolean isEntry(EntityType type, String key) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                if (property.getName().equalsIgnoreCase(key)
                        || isEntry((EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType(), key)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void addCustomControls(String... keys) {
        for (String key : keys) {
            controls.remove(key.toLowerCase());
        }
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key.toLowerCase(), metadata);
        controls.remove(key.toLowerCase());
    }

    /**
     * The host side: the design a plug-in gave a control at run time, null when none.
     */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key.toLowerCase());
    }

    @Override
    public void updateView() {
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showMessage(String message) {
        notifications.add(message);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        notifications.add(message);
        confirms.put(listener.getCallBackId(), listener);
    }

    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes confirmType, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    @Override
    public void showOperationResult(OperationResult result, String title) {
        lastOperationResult = result;
        notifications.add(title + ": " + result);
    }

    @Override
    public void returnDataToParent(Object data) {
        returnedData = data;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key.toLowerCase(), enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int row, String... keys) {
        for (String key : keys) {
            enabled.put(key.toLowerCase() + "#" + row, enable);
        }
    }

    @Override
    public void setVisible(Boolean visibleValue, String... keys) {
        for (String key : keys) {
            visible.put(key.toLowerCase(), visibleValue);
        }
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    /**
     * The confirm boxes asked and not answered yet, by callback id.
     */
    public List<String> getOpenConfirms() {
        return new ArrayList<>(confirms.keySet());
    }

    public OperationResult getLastOperationResult() {
        return lastOperationResult;
    }

    public Object getReturnedData() {
        return returnedData;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Whether a control (or a field on a row, key#row) is enabled; true unless set otherwise.
     */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key.toLowerCase(), Boolean.TRUE);
    }

    public boolean isVisible(String key) {
        return visible.getOrDefault(key.toLowerCase(), Boolean.TRUE);
    }
}
