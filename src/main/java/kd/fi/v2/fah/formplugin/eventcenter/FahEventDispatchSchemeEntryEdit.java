/*
 * Drives the edit form for one event scheme: header values come from the custom parameters and an
 * entry lists event-generation rules. The rule picker only offers rules of the current zone and
 * source bill. Save is validated in beforeDoOperation, which also writes fullnumber from the rule
 * numbers. After a successful save the id, number and fullnumber are returned to the parent and
 * the form closes.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.utils.StringUtils;

public class FahEventDispatchSchemeEntryEdit extends AbstractFormPlugin {
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit basedataEdit = (BasedataEdit) getControl("evtgenrule");
        // The F7 list is filtered to rules whose sourceentry is the zone parameter and whose group
        // is the sourceBill parameter.
        basedataEdit.addBeforeF7SelectListener(evt -> {
            String sourceBill = (String) this.getView().getFormShowParameter().getCustomParam("sourceBill");
            QFilter qFilter = new QFilter("sourceentry","=",this.getValueZone());
            qFilter.and("group","=",sourceBill);
            ListShowParameter list = (ListShowParameter)evt.getFormShowParameter();
            list.getListFilterParameter().setFilter(qFilter);
        });
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Dispatch id, org and zone always come from the pk, org and zone parameters; number is
        // set only when a non-empty one is passed.
        this.getModel().setValue("dispatchid", getPkId());
        this.getModel().setValue("org", getOrgId());
        this.getModel().setValue("valuezone", getValueZone());
        String number = (String)this.getView().getFormShowParameter().getCustomParam("number");
        if (StringUtils.isNotEmpty(number)) {
            this.getModel().setValue("number",number);
        }
    }

    private Long getOrgId() {
        return ObjectConverterFactory.getLong(this.getView().getFormShowParameter().getCustomParam("org"));
    }

    private Long getPkId() {
        return ObjectConverterFactory.getLong(this.getView().getFormShowParameter().getCustomParam("pk"));
    }

    private String getValueZone() {
        return (String) this.getView().getFormShowParameter().getCustomParam("zone");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String key = ((AbstractOperate) args.getSource()).getOperateKey();
        if ("save".equals(key)) {
            // validateCanSave has already shown the reason, so the save is cancelled.
            if (!this.validateCanSave()) {
                args.setCancel(true);
                return;
            }
            DynamicObjectCollection objs = this.getModel().getEntryEntity("entryentity");
            StringBuilder fullnumber = new StringBuilder();
            // For example, rules R1 and R2 build "R1,R2,", and the trailing comma removal gives
            // "R1,R2". The validation guarantees at least one row, so a comma is always found.
            objs.stream().forEach(o-> {
                fullnumber.append(((DynamicObject) o).getString("evtgenrule.number")).append(",");
            });

            fullnumber.deleteCharAt(fullnumber.lastIndexOf(","));
            this.getModel().setValue("fullnumber",fullnumber.toString());
        }
    }

    private boolean validateCanSave() {
        DynamicObjectCollection objs = this.getModel().getEntryEntity("entryentity");
        // Checks run in order and stop at the first failure, each showing one tip.
        if(StringUtils.isEmpty((Object)this.getModel().getValue("number"))) {
            this.getView().showTipNotification(ResManager.loadKDString("请填写事件方案编号。",
                "FahEventDispatchSchemeEntryEdit_0",
                "fi-ai-formplugin"));
            return false;
        }

        if (objs.isEmpty()) {
            this.getView().showTipNotification(ResManager.loadKDString("请新增事件规则分录。",
                "FahEventDispatchSchemeEntryEdit_1",
                "fi-ai-formplugin"));
            return false;
        }

        for (DynamicObject obj : objs) {
            // This null check must come before the id streams below, which dereference evtgenrule
            // on every row.
            if(obj.get("evtgenrule") == null) {
                this.getView().showTipNotification(ResManager.loadKDString("事件规则不能为空。",
                    "FahEventDispatchSchemeEntryEdit_2",
                    "fi-ai-formplugin"));
                return false;
            }
        }

        List<Long> list = objs.stream().map(o -> ((DynamicObject)o).getDynamicObject("evtgenrule").getLong("id")).collect(Collectors.toList());
        Set<Long> set = objs.stream().map(o -> ((DynamicObject) o).getDynamicObject("evtgenrule").getLong("id")).collect(Collectors.toSet());
        // Duplicates show as a set smaller than the list; for example, rule ids 1, 2, 1 give a
        // list of 3 and a set of 2.
        if (set.size() < list.size()) {
            this.getView().showTipNotification(ResManager.loadKDString("不能重复选择相同事件规则。",
                "FahEventDispatchSchemeEntryEdit_4",
                "fi-ai-formplugin"));
            return false;
        }
        // The uniqueness lookup is passed the current record id, the dispatch pk, the org and the
        // number.
        if (FahDispatchRuleDaoImpl.isDisGrpNumberExist((Long) this.getModel().getValue("id"), getPkId(), getOrgId(), this.getModel().getValue("number"))) {
            // 重复
            this.getView().showTipNotification(ResManager.loadKDString("事件方案编号重复，请修改。",
                "FahEventDispatchSchemeEntryEdit_3",
                "fi-ai-formplugin"));
            return false;
        }

        return true;
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // Once the record has a non-zero id, the number can no longer be edited.
        if(this.getModel().getValue("id") != null && (Long)this.getModel().getValue("id") != 0) {
            this.getView().setEnable(false,"number");
        }
        DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
        int index = 0;
        for (DynamicObject obj : entryentity) {
            // Fills each row's rule_name display from its rule, matched by position through index.
            this.getModel().setValue("rule_name",obj.getDynamicObject("evtgenrule").getString("name"), index);
            index++;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propertyName = e.getProperty().getName();
        Object newValue = e.getChangeSet()[0].getNewValue();
        switch (propertyName){
            case "evtgenrule":
                // Clearing the rule also clears the displayed name.
                if(null != newValue) {
                    this.getModel().setValue("rule_name",((DynamicObject)newValue).getString("name"));
                }else{
                    this.getModel().setValue("rule_name", null);
                }
                break;
            default:
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        String key = ((AbstractOperate) args.getSource()).getOperateKey();
        // Only a successful save returns data and closes the form; a failed save leaves it open.
        if ("save".equals(key) && args.getOperationResult().isSuccess()) {
            Map<String,String> map = new HashMap<>(3);
            map.put("id",ObjectConverterFactory.getString(this.getModel().getValue("id")));
            map.put("number",(String)this.getModel().getValue("number"));
            map.put("fullnumber",(String)this.getModel().getValue("fullnumber"));
            this.getView().returnDataToParent(SerializationUtils.serializeToBase64(map));
            this.getView().close();
        }
    }
}
