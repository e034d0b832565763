// Stands in for the host platform's list view: an open list of an entity's rows, with the list plug-ins its
// metadata names ("listplugins"), called in the platform's order. The rows are the entity's rows the filters match
// (the opener's, the filter panel's and the plug-ins'), read through the data provider. What the plug-ins show and
// open is recorded as on a form; the host's side (select rows, focus a row, set a filter value, pick a filter
// field's value, click a link or a toolbar item, refresh, close an opened bill) is a few public methods here.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.property.BasedataProp;
import kd.bos.filter.FilterColumn;
import kd.bos.filter.FilterContainer;
import kd.bos.form.IFormView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerInitEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.OperationServiceHelper;

public class ListView extends FormView implements IListView {

    /**
     * Rows a page of the list shows.
     */
    public static final int PAGE_ROWS = 100;

    private final ListShowParameter listParameter;
    private final String entityId;
    private final BillList billList = new BillList();
    private final FilterContainer filterContainer = new FilterContainer();
    private final List<FilterColumn> commonFilterColumns = new ArrayList<>();
    private final List<FilterColumn> schemeFilterColumns = new ArrayList<>();
    private final Map<String, Object> filterValues = new LinkedHashMap<>();
    private final List<Object> selectedPks = new ArrayList<>();
    private ListDataProvider dataProvider;
    private DynamicObjectCollection data = new DynamicObjectCollection();
    private OperationResult listOperationResult;

    private ListView(ListShowParameter parameter, MainEntityType type, IFormView parentView) {
        super(parameter, new FormDataModel(type), parentView);
        this.listParameter = parameter;
        this.entityId = type.getName();
        billList.setKey("billlistap");
        filterContainer.setKey("filtercontainerap");
        putControl(billList);
        putControl(filterContainer);
    }

    /**
     * Opens the list of the parameter's bill form id: its list plug-ins are created and called in order:
     * registerListener, initialize, filterContainerInit, beforeCreateListDataProvider, setFilter (as the rows are
     * read), afterBindData.
     */
    public static ListView open(ListShowParameter parameter, IFormView parentView) {
        String entityId = parameter.getBillFormId() != null ? parameter.getBillFormId() : parameter.getFormId();
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
        ListView view = new ListView(parameter, type, parentView);
        for (String className : EntityMetadataCache.getPluginClasses(entityId, "listplugins", null)) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
                plugin.setView(view);
                view.getPlugins().add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("List plug-in " + className + " of " + entityId, e);
            }
        }
        EventObject event = new EventObject(view);
        view.getPlugins().forEach(p -> p.registerListener(event));
        view.getPlugins().forEach(AbstractFormPlugin::initialize);

        for (String path : EntityMetadataCache.getListSetting(entityId, "filters")) {
            view.commonFilterColumns.add(new FilterColumn(path));
        }
        for (IDataEntityProperty property : type.getProperties()) {
            if (property == type.getPrimaryKey() || property instanceof DynamicCollectionProperty) {
                continue;
            }
            if (property instanceof BasedataProp) {
                view.schemeFilterColumns.add(new FilterColumn(property.getName() + ".number"));
                view.schemeFilterColumns.add(new FilterColumn(property.getName() + ".name"));
            } else {
                view.schemeFilterColumns.add(new FilterColumn(property.getName()));
            }
        }
        FilterContainerInitArgs filterArgs = new FilterContainerInitArgs(
                new FilterContainerInitEvent(view.filterContainer, view.commonFilterColumns), view.schemeFilterColumns);
        view.listPlugins().forEach(p -> p.filterContainerInit(filterArgs));

        BeforeCreateListDataProviderArgs providerArgs = new BeforeCreateListDataProviderArgs(view.billList);
        view.listPlugins().forEach(p -> p.beforeCreateListDataProvider(providerArgs));
        view.dataProvider = providerArgs.getListDataProvider() != null ? providerArgs.getListDataProvider() : new ListDataProvider();
        view.load();
        view.getPlugins().forEach(p -> p.afterBindData(event));
        return view;
    }

    private List<AbstractListPlugin> listPlugins() {
        List<AbstractListPlugin> result = new ArrayList<>();
        for (AbstractFormPlugin plugin : getPlugins()) {
            if (plugin instanceof AbstractListPlugin) {
                result.add((AbstractListPlugin) plugin);
            }
        }
        return result;
    }

    /**
     * The list's columns: the metadata's "listfields" (property paths), else every field of the head; a column's
     * key is its path with "_" for ".".
     */
    private List<ListField> listFields() {
        List<String> paths = EntityMetadataCache.getListSetting(entityId, "listfields");
        if (paths.isEmpty()) {
            MainEntityType type = EntityMetadataCache.getDataEntityType(entityId);
            for (IDataEntityProperty property : type.getProperties()) {
                if (property != type.getPrimaryKey() && !(property instanceof DynamicCollectionProperty)) {
                    paths.add(property.getName());
                }
            }
        }
        List<ListField> fields = new ArrayList<>();
        for (String path : paths) {
            ListField field = new ListField(path.replace('.', '_'));
            field.setFieldName(path);
            fields.add(field);
        }
        return fields;
    }

    /**
     * The filters the rows are read with before the plug-ins add theirs: the opener's, the linked ids, the filter
     * panel's values (a column's default until a value is set).
     */
    private List<QFilter> filters() {
        List<QFilter> filters = new ArrayList<>();
        ListFilterParameter filterParameter = listParameter.getListFilterParameter();
        if (filterParameter.getFilter() != null) {
            filters.add(filterParameter.getFilter());
        }
        filters.addAll(filterParameter.getQFilters());
        if (!listParameter.getLinkQueryPkIdCollection().isEmpty()) {
            filters.add(new QFilter("id", "in", listParameter.getLinkQueryPkIdCollection()));
        }
        Map<String, Object> values = new LinkedHashMap<>();
        for (FilterColumn column : commonFilterColumns) {
            if (column.getDefaultValue() != null) {
                values.put(column.getFieldName(), column.getDefaultValue());
            }
        }
        values.putAll(filterValues);
        values.forEach((path, value) -> filters.add(new QFilter(path, value instanceof Collection ? "in" : "=", value)));
        return filters;
    }

    private void load() {
        SetFilterEvent event = new SetFilterEvent(billList, null, filters());
        listPlugins().forEach(p -> p.setFilter(event));
        List<QFilter> all = new ArrayList<>(event.getQFilters());
        all.addAll(event.getCustomQFilters());
        dataProvider.setEntityId(entityId);
        dataProvider.setQFilters(all);
        dataProvider.setOrderByExpr(event.getOrderBy());
        dataProvider.setListFields(listFields());
        data = dataProvider.getData(0, PAGE_ROWS);
        if (billList.getFocusRowPkId() != null && rowIndexOf(billList.getFocusRowPkId()) < 0) {
            billList.setFocusRowPkId(null);
        }
    }

    @Override
    public void refresh() {
        selectedPks.clear();
        load();
    }

    @Override
    public void refreshWithSelected() {
        load();
        selectedPks.removeIf(pk -> rowIndexOf(pk) < 0);
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        selectedPks.forEach(pk -> rows.add(new ListSelectedRow(pk)));
        return rows;
    }

    /**
     * The rows the list shows now.
     */
    public DynamicObjectCollection getData() {
        return data;
    }

    /**
     * The row with that primary key among the rows shown, null when it is not shown.
     */
    public DynamicObject getRow(Object pk) {
        int index = rowIndexOf(pk);
        return index < 0 ? null : data.get(index);
    }

    private int rowIndexOf(Object pk) {
        for (int i = 0; i < data.size(); i++) {
            if (samePk(data.get(i).getPkValue(), pk)) {
                return i;
            }
        }
        return -1;
    }

    private static boolean samePk(Object a, Object b) {
        return a != null && b != null && String.valueOf(a).trim().equals(String.valueOf(b).trim());
    }

    private Object shownPk(Object pk) {
        int index = rowIndexOf(pk);
        if (index < 0) {
            throw new IllegalArgumentException("The list of " + entityId + " shows no row " + pk);
        }
        return data.get(index).getPkValue();
    }

    public List<FilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }

    public List<FilterColumn> getSchemeFilterColumns() {
        return schemeFilterColumns;
    }

    /**
     * The host side: the user selects rows (by primary key) among those shown.
     */
    public void selectRows(Object... pks) {
        selectedPks.clear();
        for (Object pk : pks) {
            selectedPks.add(shownPk(pk));
        }
    }

    /**
     * The host side: the user moves the focus to a row shown.
     */
    public void focusRow(Object pk) {
        billList.setFocusRowPkId(shownPk(pk));
    }

    /**
     * The host side: the user sets a field of the filter panel (null clears it; a collection means any of its
     * values) and the rows are read again.
     */
    public void setFilterValue(String fieldName, Object value) {
        column(fieldName);
        if (value == null) {
            filterValues.remove(fieldName);
        } else {
            filterValues.put(fieldName, value);
        }
        refresh();
    }

    private FilterColumn column(String fieldName) {
        for (List<FilterColumn> columns : List.of(commonFilterColumns, schemeFilterColumns)) {
            for (FilterColumn column : columns) {
                if (column.getFieldName().equalsIgnoreCase(fieldName)) {
                    return column;
                }
            }
        }
        throw new IllegalArgumentException("The filter panel of " + entityId + " has no field " + fieldName);
    }

    /**
     * The host side: the user opens the value list of a reference field of the filter panel; the panel's
     * listeners add their filters and the ids of the referred entity's rows that match are given back.
     */
    public List<Object> filterF7Select(String fieldName) {
        column(fieldName);
        BeforeFilterF7SelectEvent event = new BeforeFilterF7SelectEvent(filterContainer, fieldName);
        for (BeforeFilterF7SelectListener listener : filterContainer.getBeforeF7SelectListeners()) {
            listener.beforeF7Select(event);
        }
        return ORM.queryPrimaryKeys(referredEntity(fieldName), event.getCustomQFilters().toArray(new QFilter[0]), null, -1);
    }

    /**
     * The host side: a reference column of the common filter offers its values; the plug-ins hear
     * filterColumnSetFilter and the ids of the referred entity's rows that match are given back.
     */
    public List<Object> filterColumnValues(String fieldName) {
        column(fieldName);
        SetFilterEvent event = new SetFilterEvent(filterContainer, fieldName, new ArrayList<>());
        listPlugins().forEach(p -> p.filterColumnSetFilter(event));
        List<QFilter> all = new ArrayList<>(event.getQFilters());
        all.addAll(event.getCustomQFilters());
        return ORM.queryPrimaryKeys(referredEntity(fieldName), all.toArray(new QFilter[0]), null, -1);
    }

    private String referredEntity(String fieldName) {
        IDataEntityProperty property = EntityMetadataCache.getDataEntityType(entityId).getProperty(fieldName.split("\\.")[0]);
        if (!(property instanceof BasedataProp)) {
            throw new IllegalArgumentException(fieldName + " of " + entityId + " is not a reference field");
        }
        return ((BasedataProp) property).getBaseEntityId();
    }

    /**
     * The host side: the user clicks the link of a column on a row shown; the row gets the focus, the plug-ins hear
     * billListHyperLinkClick, and unless one cancels, the row's bill opens for viewing.
     */
    public void hyperLinkClick(String fieldName, Object pk) {
        focusRow(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(billList, fieldName, rowIndexOf(pk)));
        listPlugins().forEach(p -> p.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(entityId);
            bill.setPkId(billList.getFocusRowPkId());
            bill.setStatus(OperationStatus.VIEW);
            showForm(bill);
        }
    }

    /**
     * The host side: the user clicks a toolbar item; an item named like an operation of the list's entity runs it
     * on the selected rows.
     */
    @Override
    public OperationResult itemClick(String itemKey) {
        BeforeItemClickEvent before = new BeforeItemClickEvent(this, itemKey);
        getPlugins().forEach(p -> p.beforeItemClick(before));
        if (before.isCancel()) {
            return null;
        }
        ItemClickEvent event = new ItemClickEvent(this, itemKey);
        getPlugins().forEach(p -> p.itemClick(event));
        return EntityMetadataCache.hasOperation(entityId, itemKey) ? invokeOperation(itemKey) : null;
    }

    /**
     * The host side: runs an operation of the list's entity on the selected rows: beforeDoOperation (a plug-in may
     * cancel), the operation with the entity's operation plug-ins, afterDoOperation. An operation of type new asks to
     * show the entity's form for a new record instead (open it with openShownForm).
     */
    @Override
    public OperationResult invokeOperation(String operationKey) {
        FormOperate operate = new FormOperate(operationKey);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        getPlugins().forEach(p -> p.beforeDoOperation(before));
        if (before.isCancel()) {
            return null;
        }
        OperationResult result = new OperationResult();
        if ("new".equals(EntityMetadataCache.getOperationType(entityId, operationKey))) {
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId(entityId);
            showForm(bill);
        } else if (EntityMetadataCache.hasOperation(entityId, operationKey)) {
            result = OperationServiceHelper.executeOperate(operationKey, entityId, selectedPks.toArray(), OperateOption.create());
        }
        listOperationResult = result;
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operationKey, result);
        getPlugins().forEach(p -> p.afterDoOperation(after));
        return result;
    }

    @Override
    public void showOperationResult(OperationResult result, String title) {
        super.showOperationResult(result, title);
        listOperationResult = result;
    }

    @Override
    public OperationResult getLastOperationResult() {
        return listOperationResult;
    }

    /**
     * The host side: a form opened from the list closes; besides its close callback, the list's plug-ins hear
     * billClosedCallBack.
     */
    @Override
    public void closeChild(FormView child) {
        super.closeChild(child);
        BillClosedCallBackEvent event = new BillClosedCallBackEvent(this);
        listPlugins().forEach(p -> p.billClosedCallBack(event));
    }
}
