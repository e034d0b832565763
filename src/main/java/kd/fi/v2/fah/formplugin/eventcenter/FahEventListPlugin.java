/*
 * Drives the business event list. It hides audit and creator filter columns, and hides the
 * business-dimension group when shown inside a container. When a "requestId" parameter is set, it
 * narrows the rows to that request's events. Hyperlinks on source bill, rule number, bill number
 * and related event open the matching form. A custom data provider adds the "relateid" field to
 * each query and fills a "relate" column with the related event's bill number. The "relate"
 * hyperlink then opens that event by the same id. After "genbizdimgrp" runs, business-dimension
 * data is built for the selected events and the outcome is shown.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListField;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.FilterColumn;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.events.BillClosedCallBackEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.event.mservice.service.BuildEventBizDataService;
import kd.fi.v2.fah.util.EventGenTaskUtils;

/**
 * @Description 业务事件列表插件
 */

public class FahEventListPlugin extends AbstractListPlugin implements ClickListener {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners("generatexla", "generategl");
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object isInContainer = getView().getFormShowParameter().getCustomParam("isInContainer");
        // Any non-null value hides the group, even a Boolean false.
        if (isInContainer != null) {
            getView().setVisible(false, "genbizdimgrp");
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        List<FilterColumn> filterColumns = args.getSchemeFilterColumns();
        // Removal goes through the iterator so the list can shrink while it is being walked,
        // without a ConcurrentModificationException.
        Iterator<FilterColumn> iterator = filterColumns.listIterator();
        Set<String> noShowFieldNames = new HashSet<>();
        noShowFieldNames.add("billstatus");
        noShowFieldNames.add("createtime");
        noShowFieldNames.add("creator.number");
        noShowFieldNames.add("creator.name");
        noShowFieldNames.add("modifier.number");
        noShowFieldNames.add("modifier.name");
        noShowFieldNames.add("modifytime");
        noShowFieldNames.add("auditor.number");
        noShowFieldNames.add("auditor.name");
        noShowFieldNames.add("auditdate");
        while (iterator.hasNext()) {
            FilterColumn filterColumn = iterator.next();
            if (noShowFieldNames.contains(filterColumn.getFieldName())) {
                iterator.remove();
            }
        }

        // Only "createtime" is dropped from the common filters; the other audit fields stay there
        // and are removed only from the scheme filters above.
        args.getCommonFilterColumns().removeIf(v -> "createtime".equals(v.getFieldName()));

        List<FilterColumn> filterColumnList = args.getFilterContainerInitEvent().getCommonFilterColumns();
        Iterator<FilterColumn> iterator2 = filterColumnList.iterator();
        while (iterator2.hasNext()) {
            FilterColumn filterColumn = iterator2.next();
            // When the list is opened for a request, every common filter column loses its default
            // value. The rows are then limited only by the id filter that setFilter adds for that
            // request.
            if (this.getRequestId() != null) {
                filterColumn.setDefaultValue(null);
            }
        }
    }

    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        super.billListHyperLinkClick(args);
        HyperLinkClickEvent hyperClick = args.getHyperLinkClickEvent();
        String key = hyperClick.getFieldName();

        if ("sourcebillno".equals(key)) {
            // Each handled hyperlink cancels the default action and opens its own form for the
            // focused row instead.
            args.setCancel(true);
            BillList billList = this.getControl("BillListAp");
            BillShowParameter showParameter = new BillShowParameter();
            // The event's source bill type and id are read back from fah_event for the focused
            // row. That bill is then opened read-only in a new main tab, with rights granted.
            DynamicObject event = QueryServiceHelper.queryOne("fah_event", "src_billtype,src_billid", new QFilter[]{new QFilter("id", "=", billList.getFocusRowPkId())});
            showParameter.setFormId(event.getString("src_billtype"));
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setPkId(event.getLong("src_billid"));
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setHasRight(true);
            this.getView().showForm(showParameter);
        } else if ("rule_number".equals(key)) {
            args.setCancel(true);
            BillList billList = this.getControl("BillListAp");
            // The rule id is aliased "ruleid" in the query and passed to the rule form as a string
            // primary key.
            DynamicObject event = QueryServiceHelper.queryOne("fah_event", "rule.id ruleid", new QFilter[]{new QFilter("id", "=", billList.getFocusRowPkId())});
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId("fah_evt_gen_rule");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            showParameter.setPkId(event.getString("ruleid"));
            showParameter.setStatus(OperationStatus.VIEW);
            showParameter.setHasRight(true);
            this.getView().showForm(showParameter);
        } else if ("billno".equals(key)) {
            // Outside a container the click is not cancelled, so the list's default hyperlink
            // behaviour runs.
            if (this.getView().getFormShowParameter().getCustomParam("isInContainer") != null) {
                // 在容器中时于当前页面打开事件
                args.setCancel(true);
                // The cast assumes the plugin's view was opened with a ListShowParameter.
                ListShowParameter listshowParameter = (ListShowParameter) this.getView().getFormShowParameter();
                BillList billList = this.getControl("BillListAp");
                BillShowParameter showParameter = new BillShowParameter();
                DynamicObject event = QueryServiceHelper.queryOne("fah_event", "id", new QFilter[]{new QFilter("id", "=", billList.getFocusRowPkId())});
                showParameter.setFormId("fah_event");
                showParameter.getOpenStyle().setShowType(ShowType.InCurrentForm);
                showParameter.setPkId(event.getLong("id"));
                showParameter.setStatus(OperationStatus.VIEW);
                showParameter.setCustomParam("isInContainer", true);
                // The list's link-query primary keys go to the opened event as a JSON string under
                // "linkids", together with the "isInContainer" flag.
                showParameter.setCustomParam("linkids", JSON.toJSONString(listshowParameter.getLinkQueryPkIdCollection()));
                this.getView().showForm(showParameter);
            }
        } else if ("relate".equals(key)) {
            args.setCancel(true);
            BillShowParameter bill = new BillShowParameter();
            bill.setFormId("fah_event");
            BillList billList = this.getControl("BillListAp");
            // The "relate" cell is filled by MyListDataProvider from relateid, so the clicked text
            // and the opened event come from the same id. No status is set here, unlike the other
            // branches.
            DynamicObject event = QueryServiceHelper.queryOne("fah_event", "relateid", new QFilter[]{new QFilter("id", "=", billList.getFocusRowPkId())});
            bill.setPkId(event.getLong("relateid"));
            bill.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            bill.setHasRight(true);
            this.getView().showForm(bill);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if ("eventgenlines".equals(args.getOperateKey())) {
            return;
        }
        if ("viewsubledger".equals(args.getOperateKey())) {
            return;
        }
        if ("genbizdimgrp".equals(args.getOperateKey())) {
            // Primary keys are parsed through toString into a set of longs, so a key selected
            // twice is passed only once.
            Object[] primaryKeyValues = this.getSelectedRows().getPrimaryKeyValues();
            Set<Long> ids = Arrays.asList(primaryKeyValues).stream().map(m -> Long.parseLong(m.toString())).collect(Collectors.toSet());
            OperationResult result = new OperationResult();
            BuildEventBizDataService buildEventBizDataService = new BuildEventBizDataService(result);
            buildEventBizDataService.buildEventBizDimData(ids);
            this.getView().showOperationResult(result, ResManager.loadKDString("创建业务维度", "FahEventListPlugin_00", "fi-ai-formplugin"));
            ((IListView) this.getView()).refreshWithSelected();
        }
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void billClosedCallBack(BillClosedCallBackEvent e) {
        super.billClosedCallBack(e);
        // The list reloads after any bill opened from it closes, so changes made there show up.
        this.reload();
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // This swap is what makes the "relate" column and the hidden "relateid" field exist in the
        // list data.
        args.setListDataProvider(new MyListDataProvider());
    }

    private static class MyListDataProvider extends ListDataProvider {

        @Override
        public void setListFields(List<ListField> keyFields) {
            // Adding "relateid" to the key fields makes every fetched row carry it, even though it
            // is not a shown column.
            ListField relateId = new ListField("relateid");
            relateId.setFieldName("relateid");
            keyFields.add(relateId);
            super.setListFields(keyFields);
        }

        @Override
        public DynamicObjectCollection getData(int start, int end) {
            DynamicObjectCollection rows = super.getData(start, end);
            // The "relate" property is added to the row type after the base fetch, with "" as its
            // default. Rows without a related event keep that empty value.
            rows.getDynamicObjectType().addProperty(new DynamicSimpleProperty("relate", String.class, ""));
            Set<Long> relateIds = new HashSet<>(16);
            for (DynamicObject row : rows) {
                long relateId = row.getLong("relateid");
                // A relateid of 0 means the row has no related event.
                if (relateId != 0) {
                    relateIds.add(relateId);
                }
            }
            // All related ids of the page are looked up in one query. For example, rows with
            // relateid 5, 0 and 5 give the set {5}: one lookup, and the middle row is left
            // unchanged.
            DynamicObjectCollection datas = QueryServiceHelper.query("fah_event", "id,billno", new QFilter[]{new QFilter("id", "in", relateIds)});
            final Map<Long, String> relateMap = new HashMap<>(16);
            datas.forEach(v -> {
                relateMap.put(v.getLong("id"), v.getString("billno"));
            });
            for (DynamicObject row : rows) {
                long relateId = row.getLong("relateid");
                if (relateId != 0) {
                    // If the related event is not found, the map returns null and "relate" is set
                    // to null.
                    row.set("relate", relateMap.get(relateId));
                }
            }
            return rows;
        }

    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        Long requestId = this.getRequestId();
        if (requestId != null) {
            // Only events that EventGenTaskUtils.queryEventPksByRequestId returns for this request
            // stay in the list.
            e.getQFilters().add(new QFilter("id", "in", EventGenTaskUtils.queryEventPksByRequestId(requestId)));
        }
    }

    private Long getRequestId() {
        // The parameter is cast directly, so it must be a Long; any other type throws
        // ClassCastException.
        return (Long) this.getView().getFormShowParameter().getCustomParam("requestId");
    }
}
