/*
 * Form plugin for a modal dialog that edits three cash-flow settings. Each display field has a
 * hidden partner (its key plus "data") that holds the Base64-serialized value-set definition.
 * afterCreateNewData fills both from the "cashFlowValueSetDatas" parameter, and clicking a field
 * opens a sub-form. That sub-form's close callback writes back the display text and serialized
 * data, and blanking a display field clears its data field. OK returns to the parent a serialized
 * two-element array: the map of data strings, or null when nothing is set, and a status text.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.utils.EventRuleUtils;
import kd.fi.v2.fah.utils.FahAcctRuleUtils;

/**
 * 描述:现金流量字段取值设置表单插件
 */
public class FahCashFlowSet extends AbstractFormPlugin {

    private static final String BTN_OK = "btnok";
    private static final String BTN_CLOSE = "btnclose";
    /**
     * Appended to a display field key to name its hidden data field, e.g. "cashflowitem" becomes
     * "cashflowitemdata".
     */
    private static final String FIELD_SUFFIX = "data";
    private static final String BILLFIELDNUMBERMAP = "billFieldNumberMap";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // The three field keys are registered for clicks so click() can open the matching setting
        // form for each.
        this.addClickListeners("cashflowitem", "cashflowsupitem", "cashflowitemassgrp", BTN_OK, BTN_CLOSE);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        IDataModel dataModel = this.getModel();
        // The parent passes a Base64-serialized map keyed by field name; a key missing from the
        // map leaves that field unset.
        Map<String, DynamicExtractFieldValueSetData> valueSetMap = (Map<String, DynamicExtractFieldValueSetData>)SerializationUtils.deSerializeFromBase64((String)this.getView().getFormShowParameter().getCustomParam("cashFlowValueSetDatas"));
        DynamicExtractFieldValueSetData cashFlowItem = valueSetMap.get("cashflowitem");
        DynamicExtractFieldValueSetData cashFlowSupItem = valueSetMap.get("cashflowsupitem");
        DynamicExtractFieldValueSetData cashFlowItemAssgrp = valueSetMap.get("cashflowitemassgrp");
        if(cashFlowItem != null) {
            setFieldData(cashFlowItem, "cashflowitem");
        }
        if(cashFlowSupItem != null) {
            setFieldData(cashFlowSupItem, "cashflowsupitem");
        }
        if(cashFlowItemAssgrp != null) {
            setFieldData(cashFlowItemAssgrp, "cashflowitemassgrp");
        }
        // Populating the fields is not treated as a user change, so the dialog starts unmodified.
        dataModel.setDataChanged(false);
    }

    /**
     * Stores the serialized setting in the hidden data field and derives the display text from the
     * first value set only. For a source field the text is its long name resolved against the
     * "billType" entity. For a mapping it is the mapping group's name, or the fixed text "已设置" for
     * the assist-group field. Another extract type, or a mapping group that isn't found, leaves
     * the display field unset.
     */
    private void setFieldData(DynamicExtractFieldValueSetData cashFlowItem, String displayField) {
        DynamicExtractFieldValueSet valueSet = (DynamicExtractFieldValueSet) cashFlowItem.getFieldValueSetList().get(0);
        this.getModel().setValue(displayField + FIELD_SUFFIX, SerializationUtils.serializeToBase64(cashFlowItem));
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType((String)this.getView().getFormShowParameter().getCustomParam("billType"));
        if(ExtractTypeEnum.SOURCE_FIELD == valueSet.getGetValueType()) {
            this.getModel().setValue(displayField, FahAcctRuleUtils.getFieldLongName(valueSet.getTextValue(), mainEntityType));
        } else if (ExtractTypeEnum.MAPPING == valueSet.getGetValueType()) {
            Long mappingGroupId = valueSet.getMappingGroupId();
            DynamicObject obj = QueryServiceHelper.queryOne("fah_valmap_type_group", "name", new QFilter("id", "=", mappingGroupId).toArray());
            if(null != obj) {
                if("cashflowitemassgrp".equals(displayField)){
                     this.getModel().setValue(displayField, ResManager.loadKDString("已设置", "FahCashFlowSet_0", "fi-ai-formplugin"));
                }else {
                     this.getModel().setValue(displayField, obj.getString("name"));
                }
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control)evt.getSource()).getKey();
        switch (key) {
            case "cashflowitem":
            case "cashflowsupitem":
                Long id = (Long)this.getView().getFormShowParameter().getCustomParam("sourcePageId");
                String sourceBill = (String)this.getView().getFormShowParameter().getCustomParam("sourceBill");
                String entryNumber = (String)this.getView().getFormShowParameter().getCustomParam("entryNumber");
                String dataModelStr = (String)this.getModel().getValue(key + FIELD_SUFFIX);
                DynamicExtractFieldValueSetData dataModel = null;
                // When a setting exists, its first value set gets the current display text as its
                // show name before being handed to the sub-form; otherwise null is passed.
                if(StringUtils.isNotBlank(dataModelStr)) {
                    dataModel = (DynamicExtractFieldValueSetData) SerializationUtils.deSerializeFromBase64(dataModelStr);
                    
                    ((DynamicExtractFieldValueSet)dataModel.getFieldValueSetList().get(0)).setShowName((String)this.getModel().getValue(key));
                }
                EventRuleUtils.showDynamicExtractFieldForm(this.getView(), id, this, "fah_cashflowitem_set", key, sourceBill, entryNumber, dataModel);
                break;
            case "cashflowitemassgrp":
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("fah_asstact_set");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                // The action id equals the field key, so closedCallBack routes the result into
                // cashflowitemassgrpdata.
                showParameter.setCloseCallBack(new CloseCallBack(this, "cashflowitemassgrp"));
                //业务分录实体标识
                showParameter.setCustomParam("sourceBill", this.getView().getFormShowParameter().getCustomParam("sourceBill"));
                //来源页面数据字段key值
                showParameter.setCustomParam("sourcePageField", "cashflowitemassgrp");
                //来源页面Id
                showParameter.setCustomParam("sourcePageId", this.getView().getFormShowParameter().getCustomParam("sourcePageId"));
                //业务分录数字
                showParameter.setCustomParam("entryNumber",this.getView().getFormShowParameter().getCustomParam("entryNumber"));
                //来源page数据 单据字段取值类型-辅助核算字段取值set
                Object data = this.getModel().getValue("cashflowitemassgrpdata");
                // SOURCE_MODEL is sent only when a serialized setting is already stored for this
                // field.
                if(StringUtils.isNotBlank(data)) {
                    showParameter.setCustomParam("SOURCE_MODEL",data);
                }
                
                showParameter.setCustomParam("billType", this.getView().getFormShowParameter().getCustomParam("billType"));
                this.getView().showForm(showParameter);
                break;
            case BTN_OK:
                Object[] returnData;
                // When all three display fields are blank, the parent gets null in place of the
                // map, with the status "未设置".
                if(StringUtils.isBlank(this.getModel().getValue("cashflowitem"))&& StringUtils.isBlank(this.getModel().getValue("cashflowsupitem"))&& StringUtils.isBlank(this.getModel().getValue("cashflowitemassgrp"))) {
                    returnData = new Object[]{null, ResManager.loadKDString("未设置", "FahCashFlowSet_1", "fi-ai-formplugin")};
                } else {
                    // Each value is the Base64 string from a hidden data field; a field that was
                    // never set contributes a blank or null value.
                    Map<String, String> returnMap = new HashMap<>(3);
                    returnMap.put("cashflowitem", (String)this.getModel().getValue("cashflowitemdata"));
                    returnMap.put("cashflowsupitem", (String)this.getModel().getValue("cashflowsupitemdata"));
                    returnMap.put("cashflowitemassgrp",(String)this.getModel().getValue("cashflowitemassgrpdata"));
                    returnData = new Object[]{returnMap, ResManager.loadKDString("已设置", "FahCashFlowSet_0", "fi-ai-formplugin")};
                }
                // The array is serialized again as a whole, so the parent reads it by
                // deserializing the array and then each map value separately.
                this.getView().returnDataToParent(SerializationUtils.serializeToBase64(returnData));
                this.getView().close();
                break;
            case BTN_CLOSE:
                this.getView().close();
                break;
            default:
                break;
        }

    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Only the first change in the set is inspected. Blanking a display field also blanks its
        // data field, so OK doesn't return an old setting for a cleared field.
        Object newValue = e.getChangeSet()[0].getNewValue();
        if(StringUtils.isBlank(newValue)) {
            String name = e.getProperty().getName();
            if("cashflowitem".equals(name) || "cashflowsupitem".equals(name) || "cashflowitemassgrp".equals(name)) {
                this.getModel().setValue(name + FIELD_SUFFIX, "");
            }
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent evt) {
        super.closedCallBack(evt);
        Object returnData = evt.getReturnData();
        // A null return leaves both the display and data fields untouched.
        if(returnData == null) {
            return;
        }
        String actionId = evt.getActionId();
        // The display field named by the action id gets "dynFldDesc", and the switch stores
        // "dynFldVal" in the matching data field. An action id outside the three keys still sets a
        // display value but no data field.
        this.getModel().setValue(evt.getActionId(), ((Map)returnData).get("dynFldDesc"));
        String data = (String)((Map)returnData).get("dynFldVal");
        switch (actionId) {
            case "cashflowitem":
                this.getModel().setValue("cashflowitemdata", data);
                break;
            case "cashflowsupitem":
                this.getModel().setValue("cashflowsupitemdata", data);
                break;
            case "cashflowitemassgrp":
                this.getModel().setValue("cashflowitemassgrpdata", data);
                break;
            default:
                break;
        }
    }
}
