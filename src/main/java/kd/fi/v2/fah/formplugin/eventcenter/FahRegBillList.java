/*
 * List plugin for source bill registrations that restricts the bill-type and app lookups, runs a
 * guarded disable action, and shows readable names in place of stored keys. Pressing tbdisable
 * checks permission and skips rows already disabled. It disables at once the rows whose bill type
 * has no generation or dispatch rule and asks for confirmation on the rest. The ids awaiting
 * confirmation pass through the page cache to confirmCallBack, which disables them on Yes. A
 * custom ListDataProvider replaces the field and status keys in each loaded row with names taken
 * from the source bill's metadata.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.filter.FilterContainer;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.fi.ai.enums.CheckBoxEnum;
import kd.fi.ai.enums.PermissonType;
import kd.fi.ai.util.ContextUtil;
import kd.fi.v2.fah.dao.event.RegBillDao;
import kd.fi.v2.fah.utils.FahSerializeHelper;

public class FahRegBillList extends AbstractListPlugin implements BeforeFilterF7SelectListener {

    /**
     * Callback id that identifies the confirm dialog in confirmCallBack. The next constant is the
     * page-cache key that holds the JSON list of ids waiting for that confirmation.
     */
    private static final String DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK = "disable_gen_or_dispatch_confirm_call_back";
    private static final String DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK_ID = "disable_gen_or_dispatch_confirm_call_back_id";

    @Override
    public void filterColumnSetFilter(SetFilterEvent args) {
        super.filterColumnSetFilter(args);
        String fieldName = args.getFieldName();
        QFilter modeltypeQfilter;
        QFilter voucherQfilter;
        QFilter appFilter;
        // startsWith matches any filter field name that begins with srcbilltype. Only bill-form
        // models flagged as voucher whose app has deploystatus "2" are offered.
        if (fieldName.startsWith("srcbilltype")) {
            modeltypeQfilter = new QFilter("modeltype", QCP.equals, "BillFormModel");
            voucherQfilter = new QFilter("voucher", QCP.equals, CheckBoxEnum.TRUE.getValue());
            appFilter = new QFilter("bizappid.deploystatus", QCP.equals, "2");
            args.addCustomQFilter(modeltypeQfilter);
            args.addCustomQFilter(voucherQfilter);
            args.addCustomQFilter(appFilter);
        }
        else if (fieldName.startsWith("srcapp")) {
            // For the app column, the deploystatus condition applies to the app itself rather than
            // through a bizappid reference.
            appFilter = new QFilter("deploystatus", QCP.equals, "2");
            args.addCustomQFilter(appFilter);
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers the toolbar item so that its clicks reach beforeItemClick.
        addItemClickListeners("tbdisable");
        FilterContainer filterContainer = this.getControl("filtercontainerap");
        filterContainer.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeItemClick(BeforeItemClickEvent evt) {
        super.beforeItemClick(evt);
        String itemKey = evt.getItemKey();
        if ("tbdisable".equals(itemKey)) {
            // Cancels the platform's default handling; everything the disable item does happens in
            // the code below.
            evt.setCancel(true);
            // 校验禁用权限
            if (!PermissionServiceHelper.checkPermission(ContextUtil.getUserId(), "2FMS=8GUFGGN", "fah_regbill", PermissonType.DISABLE.getPermId())) {
                this.getView().showErrorNotification(
                        ResManager.loadKDString(
                                "无“单据接入注册”的“禁用”权限，请联系管理员。",
                                "FahRegBillList_0",
                                "fi-ai-formplugin"));
                return;
            }
            // Primary keys of the selected rows, cast to Long. With no selection the method
            // returns without any message.
            List<Long> selectedIds = getSelectedRows().stream().map(row -> ((Long) row.getPrimaryKeyValue()))
                    .collect(Collectors.toList());
            if (selectedIds.isEmpty()) {
                return;
            }

            Map<Object, DynamicObject> idToSrcBillInfo = RegBillDao.queryBillInfoByIds(selectedIds);
            StringBuilder disableTips = new StringBuilder();
            List<Long> enableIds = new LinkedList<>();
            // A row whose enable value is not "1" only adds its bill-type name to the tip. Rows
            // with "1" go on to the rule check.
            idToSrcBillInfo.forEach((id, dyObj) -> {
                if ("1".equals(dyObj.getString("enable"))) {
                    enableIds.add((Long) id);
                } else {
                    disableTips.append("“").append(((DynamicObject) dyObj.get("srcbilltype")).getString("name")).append("”");
                }
            });

            // The tip about already-disabled rows is shown even when other selected rows go on to
            // be disabled.
            if (disableTips.length() > 0) {
                this.getView().showTipNotification(
                        String.format(ResManager.loadKDString(
                                "来源单据%s已为禁用状态。",
                                "FahRegBillList_1",
                                "fi-ai-formplugin"), disableTips));
            }

            if (enableIds.isEmpty()) {
                return;
            }

            // Maps each bill type number to the registration id and bill name, so the rule check
            // works on numbers and the messages can use names.
            Map<String, Tuple<Long, String>> bill2IdAndName = new HashMap();
            enableIds.forEach(id -> {
                DynamicObject srcBill = (DynamicObject) idToSrcBillInfo.get(id).get("srcbilltype");
                bill2IdAndName.put(srcBill.getString("number"), new Tuple<>(id, srcBill.getString("name")));
            });
            // Returns the numbers among the keys that RegBillDao reports as having a generation or
            // dispatch rule. If none do, every enabled row is disabled at once by writing enable
            // "0", and the list is refreshed.
            Set<String> hasGenOrDispatchRule = RegBillDao.hasGenOrDispatchRule(bill2IdAndName.keySet());

            if (hasGenOrDispatchRule.isEmpty()) {
                RegBillDao.updateEnable(enableIds, "0");
                this.getView().showSuccessNotification(
                        String.format(ResManager.loadKDString(
                                "禁用成功。",
                                "FahRegBillList_3",
                                "fi-ai-formplugin")));
                BillList billList = this.getControl("billlistap");
                billList.refresh();
                return;
            }

            // Otherwise the rows are split: rows without rules are disabled now, and rows with
            // rules wait for the user's answer.
            List<Long> hasGenOrDispatchIds = new LinkedList<>();
            List<Long> hasNotGenOrDispatchIds = new LinkedList<>();
            StringBuilder confirmDisableTip = new StringBuilder();
            bill2IdAndName.forEach((billType, idAndName) -> {
                if (hasGenOrDispatchRule.contains(billType)) {
                    hasGenOrDispatchIds.add(idAndName.item1);
                    confirmDisableTip.append("“").append(idAndName.item2).append("”");
                } else {
                    hasNotGenOrDispatchIds.add(idAndName.item1);
                }
            });
            if (!hasNotGenOrDispatchIds.isEmpty()) {
                RegBillDao.updateEnable(hasNotGenOrDispatchIds, "0");
                BillList billList = this.getControl("billlistap");
                billList.refresh();
            }

            if (!hasGenOrDispatchIds.isEmpty()){
                // The answer arrives later in confirmCallBack, so the waiting ids are saved as
                // JSON in the page cache under the id key.
                this.getPageCache().put(DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK_ID,
                        FahSerializeHelper.getInstance().toJSONString(hasGenOrDispatchIds));

                // The bill names are inserted at %s. For example, two rule-bound bills named A and
                // B insert “A”“B” into the question.
                this.getView().showConfirm(
                        String.format(ResManager.loadKDString("来源单据%s已创建事件规则或事件分流规则，确认禁用？",
                                "FahRegBillList_2",
                                "fi-ai-formplugin"), confirmDisableTip),
                        MessageBoxOptions.OKCancel,
                        ConfirmTypes.Default, new ConfirmCallBackListener(DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK,
                                this));
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        // Acts only on the disable confirmation; other callback ids fall through unchanged.
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK.equals(callBackId)
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Yes) {

            String idsStr = getPageCache().get(DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK_ID);
            if (idsStr == null || idsStr.isEmpty()) {
                return;
            }

            // Reads back the ids saved by beforeItemClick. A missing or empty cache entry, or an
            // empty list, ends the method without changes.
            LinkedList ids = (LinkedList) FahSerializeHelper.getInstance().parse(idsStr, LinkedList.class);
            if (ids.isEmpty()) {
                return;
            }

            RegBillDao.updateEnable(ids, "0");
            this.getView().showSuccessNotification(
                    String.format(ResManager.loadKDString(
                            "禁用成功。",
                            "FahRegBillList_3",
                            "fi-ai-formplugin")));

            BillList billList = this.getControl("billlistap");
            billList.refresh();

        } else if (DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK.equals(callBackId)
                && messageBoxClosedEvent.getResult() == MessageBoxResult.Cancel){
            // On Cancel the cached ids are removed and nothing is disabled.
            getPageCache().remove(DISABLE_GEN_OR_DISPATCH_CONFIRM_CALL_BACK_ID);
        }
    }

    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        // Wraps the default provider so that each page of rows is post-processed after loading.
        // The rewritten values are set on the returned rows.
        args.setListDataProvider(new ListDataProvider() {
            public DynamicObjectCollection getData(int start, int limit) {
                DynamicObjectCollection data = super.getData(start, limit);
                if (data.isEmpty()) return data;

                for (int i = 0; i < data.size(); i++) {
                    DynamicObject row = data.get(i);
                    // The stored keys are replaced in place by readable text. For example, an org
                    // field key becomes "BillName.FieldName".
                    String srcBill = ((DynamicObject)row.get("srcbilltype")).getString("number");
                    String orgField = row.getString("srcbillorgfield");
                    String dateField = row.getString("srcbilldatefield");
                    String statusKeys = row.getString("srcbillstatus");

                    row.set("srcbillorgfield", getFieldName(srcBill, orgField));
                    row.set("srcbilldatefield", getFieldName(srcBill, dateField));
                    row.set("srcbillstatus", getSrcBillStatusName(srcBill, statusKeys));
                }
                return data;
            }
        });
    }

    /**
     * Builds "bill display name.field display name" from the source bill's metadata. Returns ""
     * when the bill number or key is null or empty, or when the key is not among the bill's
     * fields.
     */
    private String getFieldName (String sourceBill, String fieldKey) {
        if(sourceBill == null || sourceBill.isEmpty()) {
            return "";
        }
        if(fieldKey == null || fieldKey.isEmpty()) {
            return "";
        }
        MainEntityType srcBillType = MetadataServiceHelper.getDataEntityType(sourceBill);
        String billName = srcBillType.getDisplayName().getLocaleValue();
        Map<String, IDataEntityProperty> allFields = srcBillType.getAllFields();
        if (!allFields.containsKey(fieldKey)) {
            return "";
        } else {
            return billName + "." + allFields.get(fieldKey).getDisplayName().getLocaleValue();
        }
    }

    /**
     * Turns the stored status keys into their names joined by ";". Returns "" when either input is
     * empty, the metadata is missing, or the bill has no billstatus property.
     */
    private String getSrcBillStatusName(String sourceBill, String statusKeys) {
        if(sourceBill == null || sourceBill.isEmpty()) {
            return "";
        }
        if(statusKeys == null || statusKeys.isEmpty()) {
            return "";
        }

        MainEntityType billMainType = MetadataServiceHelper.getDataEntityType(sourceBill);
        if (billMainType == null) {
            return "";
        }

        BillStatusProp statusProp = (BillStatusProp) billMainType.getProperty("billstatus");
        if (statusProp == null) {
            return "";
        }

        // Uses the same format as the edit form: the first and last characters are dropped before
        // splitting. For example, ",A,C," gives {A, C}.
        String[] keys = statusKeys.substring(1, statusKeys.length() - 1).split(",");
        Set<String> statusKeySet = new HashSet<>(Arrays.asList(keys));
        StringBuilder statusNames = new StringBuilder();
        List<BillStatusProp.StatusItemPro> statusItems = statusProp.getStatusItems();
        // Names come out in the order the statuses are defined on the bill, not in stored order,
        // and keys with no matching status are skipped. For example, keys {A, C} yield
        // "NameA;NameC".
        for (BillStatusProp.StatusItemPro statusItem : statusItems) {
            if (statusKeySet.contains(statusItem.getStatusKey())) {
                statusNames.append(statusItem.getStatusName()).append(";");
            }
        }
        // 去掉末尾的分隔符
        if (statusNames.length() > 0) {
            statusNames.deleteCharAt(statusNames.length() - 1);
        }
        return statusNames.toString();
    }

    @Override
    public void beforeF7Select(BeforeFilterF7SelectEvent beforeFilterF7SelectEvent) {
        String fieldName = beforeFilterF7SelectEvent.getFieldName();
        if (fieldName.startsWith("srcbilltype")) {
            QFilter modeltypeQfilter;
            QFilter voucherQfilter;
            QFilter appFilter;
            modeltypeQfilter = new QFilter("modeltype", QCP.equals, "BillFormModel");
            voucherQfilter = new QFilter("voucher", QCP.equals, CheckBoxEnum.TRUE.getValue());
            appFilter = new QFilter("bizappid.deploystatus", QCP.equals, "2");
            beforeFilterF7SelectEvent.addCustomQFilter(modeltypeQfilter);
            beforeFilterF7SelectEvent.addCustomQFilter(voucherQfilter);
            beforeFilterF7SelectEvent.addCustomQFilter(appFilter);
        }
        else if (fieldName.startsWith("srcapp")) {
            QFilter appFilter = new QFilter("deploystatus", QCP.equals, "2");
            beforeFilterF7SelectEvent.addCustomQFilter(appFilter);
        }
    }

}
