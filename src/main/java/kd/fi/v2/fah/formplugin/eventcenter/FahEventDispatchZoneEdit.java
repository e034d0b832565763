/*
 * Edits the list of value zones for a dispatch rule in a dialog. On open it fills the "zone"
 * dropdown from the entities of the bill named by the "sourcebill" parameter and restores earlier
 * choices from the JSON "data" parameter. It also locks editing unless "isCreateOrg" converts to
 * true. Saving rejects an empty or duplicated list, then hands the zones back to the parent as a
 * JSON list and closes. Deleting a filled row that already has rule data is cancelled and turned
 * into a Yes/No confirm, whose callback removes the rows itself.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 派发规则 维度配置
 */
public class FahEventDispatchZoneEdit extends AbstractFormPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Save is handled in click rather than as a form operation, so the button must be
        // registered here or click never sees it.
        this.addClickListeners("btn_save");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        List<ComboItem> items = new ArrayList<>();
        String sourcebill = (String) this.getView().getFormShowParameter().getCustomParam("sourcebill");
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sourcebill);
        // getAllEntities covers the bill header and its entries; link entries are skipped so they
        // can never be offered as a zone.
        for (EntityType entityType : mainEntityType.getAllEntities().values()) {
            if (entityType instanceof LinkEntryType) {
                continue;
            }
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(entityType.getDisplayName().toString()));
            // The entity name is the stored value, so it is what the grid keeps in "zone" and what
            // save returns.
            comboItem.setValue(entityType.getName());
            items.add(comboItem);
        }
        ComboEdit comboEdit = this.getView().getControl("zone");
        // Options are loaded before the saved zones are written back into rows below.
        comboEdit.setComboItems(items);

        // 回填维度
        String data = (String) this.getView().getFormShowParameter().getCustomParam("data");
        if (StringUtils.isNotEmpty(data)) {
            // "data" is a JSON array in the same form that save returns. For example, a
            // two-element array creates two rows, and rows 0 and 1 get the elements in order.
            List<String> list = SerializationUtils.fromJsonString(data, List.class);
            this.getModel().batchCreateNewEntryRow("entryentity", list.size());
            for (int i = 0; i < list.size(); i++) {
                this.getModel().setValue("zone", list.get(i), i);
            }
        }

        // 非创建组织不可编辑取值区域
        if (!isCreateOrg()) {
            // Locking runs after the backfill, so every restored row is covered; with add and
            // delete disabled, no unlocked row can be added later.
            this.getView().setEnable(false, "btn_addrow", "btn_deleterow");
            DynamicObjectCollection entryentity = this.getModel().getEntryEntity("entryentity");
            for (int i = 0; i < entryentity.size(); i++) {
                this.getView().setEnable(false, i, "zone");
            }
        }

    }

    private boolean isCreateOrg() {
        // The raw parameter goes through ObjectConverterFactory.getBoolean, so the caller may pass
        // a Boolean or another form that the converter accepts.
        Object isCreateOrg = this.getView().getFormShowParameter().getCustomParam("isCreateOrg");
        return ObjectConverterFactory.getBoolean(isCreateOrg);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        String key = ((Control) evt.getSource()).getKey();
        switch (key) {
            case "btn_save": {
                DynamicObjectCollection collection = this.getModel().getEntryEntity("entryentity");
                if (collection.isEmpty()) {
                    this.getView().showTipNotification(ResManager.loadKDString("请添加至少一行取值区域。",
                            "FahEventDispatchZoneEdit_0", "fi-ai-formplugin"));
                    return;
                }
                // Duplicates are found by comparing list and set sizes. For example, zones [A, B,
                // A] give a list of 3 and a set of 2, so save is refused. Two rows with no zone
                // chosen also count as duplicates, since their values are equal.
                List<String> zoneList = collection.stream().map(o -> o.getString("zone")).collect(Collectors.toList());
                Set<String> zoneSet = collection.stream().map(o -> o.getString("zone")).collect(Collectors.toSet());
                if (zoneList.size() != zoneSet.size()) {
                    this.getView().showTipNotification(ResManager.loadKDString("请勿重复添加取值区域。",
                            "FahEventDispatchZoneEdit_1", "fi-ai-formplugin"));
                    return;
                }
                // 点保存后清除规则缓存
                Object noParam = this.getView().getFormShowParameter().getCustomParam("noParam");
                // Only the exact string "1" replaces the thread cache entry "fieldNumberMap" with
                // an empty map; any other value, including a non-string, leaves the cache as it
                // is.
                if ("1".equals(noParam)) {
                    ThreadCache.put("fieldNumberMap", new HashMap<>(0));
                }
                // The list keeps grid order and is serialised in the same JSON form that
                // afterCreateNewData reads from "data", so reopening the dialog restores it.
                this.getView().returnDataToParent(SerializationUtils.toJsonString(zoneList));
                this.getView().close();
                break;
            }
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate formOperate = (AbstractOperate) args.getSource();
        String key = formOperate.getOperateKey();
        switch (key) {
            case "deleteentry": {
                // Rows with an empty zone are skipped. The first filled row whose zone already has
                // data under param[0] and param[1] cancels the whole deletion.
                EntryGrid entryGrid = this.getControl("entryentity");
                // Every selected row is checked.
                for (int row : entryGrid.getSelectRows()) {
                String zone = (String) this.getModel().getValue("zone", row);
                if (StringUtils.isNotEmpty(zone)) {
                    // The "param" custom parameter is a Base64-serialised array: element 0 is read
                    // as a Long and element 1 as a String.
                    Object[] param = SerializationUtils.deSerializeFromBase64((String) getView().getFormShowParameter().getCustomParam("param"));

                    if (FahDispatchRuleDaoImpl.isExistData((Long) param[0],null,zone,(String) param[1])) {
                        // Cancelling stops deleteentry from removing any row now; deletion happens
                        // only if the user answers Yes in confirmCallBack.
                        args.setCancel(true);
                        // The callback id "btn_deleterow" is what routes the answer to the
                        // matching case in confirmCallBack.
                        this.getView().showConfirm(ResManager.loadKDString("该取值区域已配置数据，如果删除将会清除数据，请确认是否需要删除？",
                                        "FahEventDispatchZoneEdit_2",  "fi-ai-formplugin"),
                                MessageBoxOptions.YesNo, new ConfirmCallBackListener("btn_deleterow", this));
                        // Returning here means at most one confirm is shown, however many selected
                        // rows have data.
                        return;
                    }
                }
                }
                break;
            }
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent evt) {
        super.confirmCallBack(evt);
        String callBackId = evt.getCallBackId();
        switch (callBackId) {
            case "btn_deleterow": {
                // Any answer other than Yes leaves the rows unchanged. On Yes, rows are removed
                // through the model rather than by the deleteentry operation, so beforeDoOperation
                // does not prompt again.
                if (MessageBoxResult.Yes == evt.getResult()) {
                    EntryGrid entryGrid = this.getControl("entryentity");
                    // This deletes the selected rows, so the selection must not change while
                    // the confirm box is open.
                    this.getModel().deleteEntryRows("entryentity", entryGrid.getSelectRows());
                }
                break;
            }
        }
    }
}
