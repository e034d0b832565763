/*
 * Drives a popup that edits the condition fields of one zone, at most five rows. Each row links a
 * field name and a value source from the source bill to a storage column taken from a fixed pool.
 * The form opens with the zone's existing fields from the custom parameters and locks everything
 * unless the org is the creating org. Every delete path records the storage columns it frees in a
 * page-cache set. The rules check whether the zone already has rule data, and if so a confirmation
 * is shown first and the deletion is finished in confirmCallBack. The save button fills blank
 * columns from the free pool and returns the fields and the deleted-column set to the parent as
 * one serialized pair.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.ai.util.EntityTreeUtil;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.utils.StringUtils;

public class FahEventDispatchFieldEdit extends AbstractFormPlugin {

    /**
     * Pool of storage columns handed out in this order by getDBfieldList; it has ten entries while
     * newentry caps the rows at five.
     */
    private static final String[] dbfields = {"ftxtattr1", "ftxtattr2", "ftxtattr3", "ftxtattr4", "ftxtattr5",
                "ftxtattr6", "ftxtattr7", "ftxtattr8", "ftxtattr9", "ftxtattr10"};

    /**
     * Page-cache key for the Base64-serialized set of storage columns removed so far; the set
     * outlives single requests and is sent to the parent on save.
     */
    private static final String DELETE_DBFIELD_CACHE = "DELETE_DBFIELD_CACHE";

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        String zonename = (String) getView().getFormShowParameter().getCustomParam("zonename");
        this.getModel().setValue("zone", zonename);
        // Maps storage column to field name for this zone; it is null when the inputParams
        // parameter is absent or empty.
        Map<String, String> map = this.getInputParams();

        // 填来源字段
        Map<String, String> fieldSourceFieldMap = getInputFieldSource();

        Boolean flag;
        // Existing fields turn the enable switch on and unlock the add and delete buttons; with
        // none, both stay off.
        if(null != map && map.size() > 0){
            this.getModel().setValue("enable", true);
            flag = Boolean.TRUE;
            // Rows are created in one batch and then filled by index, in the map's iteration
            // order.
            this.getModel().batchCreateNewEntryRow("entryentity",map.size());
            int index = 0;
            for(Map.Entry<String, String> entry : map.entrySet()){
                this.getModel().setValue("fieldname", entry.getValue(), index);
                this.getModel().setValue("dbfield", entry.getKey(), index);
                // With no fieldSource parameter the lookup map is empty, so the row's source is
                // set to null.
                this.getModel().setValue("fieldsource", fieldSourceFieldMap.get(entry.getKey()), index);
                index++;
            }
        }else{
            this.getModel().setValue("enable", false);
            flag = Boolean.FALSE;
        }

        Boolean enableFlag = true;
        // For a non-creating org the earlier flag is overridden: buttons and the enable switch are
        // locked and every row's field name is disabled.
        if(!this.isCreateOrg()){
            flag = false;
            enableFlag = false;
            DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
            for(int i = 0;i < entryentity.size();i++){
                this.getView().setEnable(false, i,"fieldname");
            }
        }
        this.getView().setEnable(flag,"btn_addrow","btn_deleterow");
        this.getView().setEnable(enableFlag,"enable");
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e){
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        // Only the first entry of the change set is read.
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (propertyName){
            case "enable":
                Boolean flag = (Boolean) newValue;
                this.getView().setEnable(flag,"btn_addrow","btn_deleterow");
                DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
                // The param custom parameter is a Base64-serialized Object array; element 0 (Long)
                // and element 1 (String) go with the zone to isExistData.
                Object[] param = (Object[]) SerializationUtils.deSerializeFromBase64((String) this.getView().getFormShowParameter().getCustomParam("param"));
                // Confirmation is asked only when disabling while rows exist and the zone already
                // has rule data. In that case the rows are cleared only if the user answers Yes in
                // confirmCallBack; without rule data they are cleared at once.
                if(!flag && entryentity.size() > 0 && FahDispatchRuleDaoImpl.isExistData((Long) param[0],null,this.getZoneNumber(),(String)param[1])) {
                    // The callback id "enable" routes the answer to the matching case in
                    // confirmCallBack; until then the rows stay in place.
                    this.getView().showConfirm(ResManager.loadKDString("该区域已配置数据，如果关闭【启用条件字段】，则会删除已配置条件字段、以及对应条件字段配置的数据，请确认是否需要关闭。",
                            "FahEventDispatchFieldEdit_2",
                            "fi-ai-formplugin"),
                        MessageBoxOptions.OKCancel,new ConfirmCallBackListener("enable"));
                } else if (!flag && entryentity.size() > 0) {
                    this.getModel().deleteEntryData("entryentity");
                }
                break;
            default:
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt){
        super.confirmCallBack(evt);
        switch (evt.getCallBackId()){
            case "enable":
                if (MessageBoxResult.Yes == evt.getResult()) {
                    // Each row's non-blank column is added to the cached set before the rows are
                    // cleared, so the parent learns which columns to drop.
                    Set<String> deleteDbFieldSet = this.getDeleteDbFieldSet();
                    for (DynamicObject obj : this.getModel().getEntryEntity("entryentity")) {
                        if (StringUtils.isNotEmpty(obj.getString("dbfield"))) {
                            deleteDbFieldSet.add(obj.getString("dbfield"));
                        }
                    }

                    this.cacheDeleteDbFieldSet(deleteDbFieldSet);
                    this.getModel().deleteEntryData("entryentity");
                    this.getView().setEnable(false,"btn_addrow","btn_deleterow");
                }else{
                    // Any answer but Yes puts the switch back on and unlocks the buttons again.
                    this.getModel().setValue("enable", true);
                    this.getView().setEnable(true,"btn_addrow","btn_deleterow");
                }
            break;
            case "deleteentry":
                if (MessageBoxResult.Yes == evt.getResult()) {
                    EntryGrid entryGrid = (EntryGrid) this.getControl("entryentity");
                    // In this branch the rows to delete are the selected rows, read again after
                    // the dialog, because the delete operation itself was cancelled.
                    for (int selectRow : entryGrid.getSelectRows()) {
                    String dbfield = (String) this.getModel().getValue("dbfield", selectRow);
                    if (StringUtils.isNotEmpty(dbfield)) {
                        // The set is read and written back for each row, so columns added earlier
                        // in the loop and by earlier deletes are kept.
                        Set<String> deleteDbFieldSet = this.getDeleteDbFieldSet();
                        deleteDbFieldSet.add(dbfield);
                        this.cacheDeleteDbFieldSet(deleteDbFieldSet);
                    }
                    }
                    // The rows are deleted here rather than by the operation. beforeDoOperation
                    // cancelled the operation so that the confirmation could be shown first.
                    this.getModel().deleteEntryRows("entryentity", entryGrid.getSelectRows());
                }
                break;
            default:
        }
    }

    /**
     * Replaces the whole cached set, so callers pass the set from getDeleteDbFieldSet plus their
     * additions.
     */
    private void cacheDeleteDbFieldSet(Set<String> set) {
        this.getPageCache().put(DELETE_DBFIELD_CACHE, SerializationUtils.serializeToBase64(set));
    }

    private Set<String> getDeleteDbFieldSet() {
        String cache = this.getPageCache().get(DELETE_DBFIELD_CACHE);
        // With nothing cached, a new empty set is returned; it is stored only when a caller passes
        // it to cacheDeleteDbFieldSet.
        return StringUtils.isNotEmpty(cache) ? (Set<String>) SerializationUtils.deSerializeFromBase64(cache) : new HashSet<>(5);
    }

    /**
     * 是否为创建组织，非创建组织不允许编辑条件字段
     */
    private boolean isCreateOrg() {
        Object isCreateOrg = this.getView().getFormShowParameter().getCustomParam("isCreateOrg");
        return ObjectConverterFactory.getBoolean(isCreateOrg);
    }

    /**
     * 获取当前区域已设置条件字段
     */
    private Map<String,String> getInputParams() {
        String inputParamStr = (String) this.getView().getFormShowParameter().getCustomParam("inputParams");
        if (StringUtils.isEmpty(inputParamStr)) {
            return null;
        }
        // The JSON holds zone number mapped to a map of storage column to field name; only this
        // zone's entry is returned.
        Map<String,Map<String,String>> map = (Map<String,Map<String,String>>)SerializationUtils.fromJsonString(inputParamStr, Map.class);

        return map.get(this.getZoneNumber());
    }

    /**
     * 获取条件字段的值来源
     */
    private Map<String,String> getInputFieldSource() {
        String fieldSource = (String) this.getView().getFormShowParameter().getCustomParam("fieldSource");
        if (StringUtils.isEmpty(fieldSource)) {
            return new HashMap<>();
        }
        // The fieldSource parameter is a Base64-serialized map from storage column to value
        // source.
        Map<String,String> map = (Map<String,String>)SerializationUtils.deSerializeFromBase64(fieldSource);

        return map;
    }

    /**
     * 获取区域
     */
    private String getZoneNumber() {
        return (String) this.getView().getFormShowParameter().getCustomParam("zone");
    }

    @Override
    public void registerListener(EventObject e){
        super.registerListener(e);
        // Save is handled as a button click in click(), not as a form operation.
        this.addClickListeners("btn_save");
    }


    @Override
    public void afterBindData(final EventObject e) {
        super.afterBindData(e);
        ComboEdit fieldSource = (ComboEdit)this.getControl("fieldsource");
        Map<String,Object> param = new HashMap(2);
        // The source combo lists the fields of the sourceBill entity, scoped by the zone parameter
        // passed as entryNumber.
        param.put("entityType", MetadataServiceHelper.getDataEntityType((String)this.getView().getFormShowParameter().getCustomParam("sourceBill")));
        param.put("getBasePropNumName", "true");
        param.put("entryNumber", this.getView().getFormShowParameter().getCustomParam("zone"));
        fieldSource.setComboItems(EntityTreeUtil.getEntityFieldComboItems(param));
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String key = ((AbstractOperate) args.getSource()).getOperateKey();
        switch (key) {
            case "newentry":
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                // At five or more rows the new row is refused and a tip is shown.
                if (entryEntity.size() >= 5) {
                    args.setCancel(true);
                    this.getView().showTipNotification(ResManager.loadKDString("条件字段限制数量为5个。",
                        "FahEventDispatchFieldEdit_1",
                        "fi-ai-formplugin"));
                }
                break;
            case "deleteentry":
                Object[] param = (Object[]) SerializationUtils.deSerializeFromBase64((String) this.getView().getFormShowParameter().getCustomParam("param"));
                // If the zone has rule data, the operation is cancelled and a confirmation is
                // shown; the "deleteentry" callback then records the columns and deletes the
                // selected rows itself.
                if(FahDispatchRuleDaoImpl.isExistData((Long) param[0],null,this.getZoneNumber(),(String)param[1])) {
                    args.setCancel(true);
                    this.getView().showConfirm(ResManager.loadKDString("该条件字段已配置数据，如果删除字段，则会删除对应条件字段配置的数据，请确认是否需要删除。",
                        "FahEventDispatchFieldEdit_3",
                        "fi-ai-formplugin"),MessageBoxOptions.OKCancel,new ConfirmCallBackListener("deleteentry"));
                    return;
                }

                EntryGrid entryGrid = (EntryGrid) this.getControl("entryentity");
                // Without rule data, only the first selected row's column is recorded here; the
                // operation goes on and removes the rows.
                int selectRow = entryGrid.getSelectRows()[0];
                String dbfield = (String) this.getModel().getValue("dbfield", selectRow);
                if (StringUtils.isNotEmpty(dbfield)) {
                    Set<String> deleteDbFieldSet = this.getDeleteDbFieldSet();
                    deleteDbFieldSet.add(dbfield);
                    this.cacheDeleteDbFieldSet(deleteDbFieldSet);
                }
                break;
            default:
        }
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        if ("btn_save".equals(((Control)evt.getSource()).getKey())) {
            // isSaveable has already shown the reason, so the popup stays open.
            if (!(this.isSaveable())) {
                return;
            }
            DynamicObjectCollection fields = this.getModel().getEntryEntity("entryentity");
            HashMap<String, String> fieldNumberMap = new LinkedHashMap<>(fields.size());
            if (!fields.isEmpty()) {
                Map<String, PairTuple<String, String>> fieldInfo = new LinkedHashMap<>(fields.size());
                // Free columns are the pool minus those already held by rows. For example, rows
                // holding ftxtattr1, blank and ftxtattr3 give a list starting at ftxtattr2, which
                // the blank row takes.
                List<String> dbfieldList = this.getDBfieldList(fields);
                for (DynamicObject field : fields) {
                    String dbfield = field.getString("dbfield");
                    if (StringUtils.isEmpty(dbfield)) {
                        dbfield = dbfieldList.get(0);
                        // The used column is removed so the next blank row takes the following
                        // free one.
                        dbfieldList.remove(0);
                    }
                    fieldNumberMap.put(dbfield, field.getString("fieldname"));
                    // The LinkedHashMap keeps row order; each value pairs the field name with its
                    // value source.
                    fieldInfo.put(dbfield, new PairTuple<>(field.getString("fieldname"), field.getString("fieldsource")));
                }
                this.getView().returnDataToParent(SerializationUtils.serializeToBase64(new PairTuple<>(fieldInfo, this.getDeleteDbFieldSet())));
            } else {
                // With no rows, an empty map is still sent together with the deleted-column set,
                // so the parent can drop every freed column.
                this.getView().returnDataToParent(SerializationUtils.serializeToBase64(new PairTuple<>(new HashMap<>(0), this.getDeleteDbFieldSet())));
            }
            // The column-to-name map, empty when there are no rows, is left in ThreadCache under
            // "fieldNumberMap" before the popup closes.
            ThreadCache.put("fieldNumberMap", fieldNumberMap);
            this.getView().close();
        }
    }

    /**
     * 检查是否可以保存
     * 1、必填字段未填
     * 2、重复值来源
     * @return
     */
    private boolean isSaveable() {
        boolean flag = true;
        DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
        for (DynamicObject obj :entryentity) {
            // Any row missing a field name or a value source fails the check.
            if(StringUtils.isEmpty(obj.getString("fieldname")) || StringUtils.isEmpty(obj.getString("fieldsource"))) {
                flag = false;
            }
        }

        if (!flag) {
            this.getView().showTipNotification(ResManager.loadKDString("必填字段未填，不能保存。",
                "FahEventDispatchFieldEdit_0",
                "fi-ai-formplugin"));
        }

        // The duplicate check runs only after the required check passes, so at most one tip is
        // shown. For example, sources a, b, a give a set of 2 against 3 rows.
        if (flag && entryentity.size() > 0) {
            Set<String> fieldsource = entryentity.stream().map(o-> ((DynamicObject) o).getString("fieldsource")).collect(Collectors.toSet());
            if (fieldsource.size() != entryentity.size()) {
                this.getView().showTipNotification(ResManager.loadKDString("请勿选择重复值来源。",
                    "FahEventDispatchFieldEdit_4",
                    "fi-ai-formplugin"));

                flag = false;
            }
        }
        return flag;
    }

    /**
     * 获取尚未被占用的数据库字段
     */
    private List<String> getDBfieldList(DynamicObjectCollection fields) {
        List<String> list = new ArrayList<>(10);
        for (int i = 0; i < dbfields.length; i++) {
            list.add(dbfields[i]);
        }
        List<String> collect = fields.stream()
                .filter(o -> StringUtils.isNotEmpty(o.getString("dbfield")))
                .map(o -> o.getString("dbfield")).collect(Collectors.toList());
        // removeAll drops every column that a row already holds, keeping the rest in pool order.
        list.removeAll(collect);
        return list;
    }
}
