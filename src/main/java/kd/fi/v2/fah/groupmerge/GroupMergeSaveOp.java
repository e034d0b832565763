/*
 * Records a field-level change history when an existing group-and-merge rule is saved. In the
 * transaction start hook, a rule with a non-zero id that is flagged ischange and already exists in
 * fah_groupmerge gets a history DTO and a backup DTO. These are built by comparing the entity
 * against its stored copy, both header fields and the rows of each entry collection. The two DTO
 * fields carry that state to the transaction end hook, which adds a JSON snapshot of the cached
 * rule model to the backup and saves both.
 */
package kd.fi.v2.fah.groupmerge;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.ICollectionProperty;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.v2.fah.cache.cacheservice.XLARuleThreadCache;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;
import kd.fi.v2.fah.dao.config.rulechange.RuleChangeHisDaoImpl;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.rulechange.RuleBackupHistoryDTO;
import kd.fi.v2.fah.models.rulechange.RuleChangeField;
import kd.fi.v2.fah.models.rulechange.RuleChangeHistoryDTO;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 归并规则保存op
 */
public class GroupMergeSaveOp extends AbstractOperationServicePlugIn {

    /**
     * Set together by updateRuleChangeDTO and read in endOperationTransaction; both stay null
     * unless the start hook found a changed, already stored rule.
     */
    private RuleChangeHistoryDTO ruleChangeHistoryDTO;
    private RuleBackupHistoryDTO ruleBackupHistoryDTO;

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject entity = e.getDataEntities()[0];
        // A pk of 0 marks a rule not yet stored, so only saved rules with the ischange flag set
        // are compared.
        Long ruleId = (Long) entity.getPkValue();
        //规则有修改
        if (ruleId != 0L && entity.getBoolean("ischange")) {
            //已经存在于数据库里面才记录修改历史
            if (QueryServiceHelper.exists("fah_groupmerge", ruleId)) {
                updateRuleChangeDTO(entity);
            }
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);

        // Both DTOs are non-null only after updateRuleChangeDTO ran, so new or unflagged rules
        // write no history.
        if (this.ruleBackupHistoryDTO != null && ruleChangeHistoryDTO != null) {
            GroupAndMergeRuleModel groupMergeRuleModel = XLARuleThreadCache.getGroupAndMergeRuleModelCached((Long) e
                    .getDataEntities()[0].getPkValue());
            // The backup keeps a JSON snapshot of the rule model fetched through
            // XLARuleThreadCache for the saved rule's pk, taken after the transaction body has
            // run.
            this.ruleBackupHistoryDTO.setChangeBackup(JSON.toJSONString(groupMergeRuleModel));

            RuleChangeHisDaoImpl.save(ruleChangeHistoryDTO, ruleBackupHistoryDTO);
        }
    }

    /**
     * Builds the history and backup DTOs for one rule. If an earlier change record exists, it is
     * reused with its sequence number raised by one and the current user and time set; otherwise a
     * new EDIT record is created. In both cases the backup sequence number is raised by one and
     * shared by both DTOs. For example, a last record with seqNo 4 and backup seq 7 becomes seqNo
     * 5 and backup seq 8.
     */
    private void updateRuleChangeDTO(DynamicObject dataEntity) {
        Long ruleId = (Long) dataEntity.getPkValue();
        List<RuleChangeHistoryDTO> result = RuleChangeHisDaoImpl.getRuleLastChange(ChangeRuleType.GroupMerge, ruleId, 1);
        if (result.isEmpty()) {
            this.ruleChangeHistoryDTO = new RuleChangeHistoryDTO(UserServiceHelper.getCurrentUserId(),
                    new Date(), ChangeType.EDIT, ChangeRuleType.GroupMerge, ruleId);
        } else {
            this.ruleChangeHistoryDTO = result.get(0);
            this.ruleChangeHistoryDTO.setSeqNo(ruleChangeHistoryDTO.getSeqNo() + 1);
            this.ruleChangeHistoryDTO.setModifyTime(new Date());
            this.ruleChangeHistoryDTO.setModifyUserId(UserServiceHelper.getCurrentUserId());
        }

        int ruleBackUpSeqNo = ruleChangeHistoryDTO.getRuleBackupSeqNo() + 1;
        ruleChangeHistoryDTO.setRuleBackupSeqNo(ruleBackUpSeqNo);
        // The id copied from the loaded record is cleared, so the reused object no longer carries
        // that record's key when saved with the new numbers.
        ruleChangeHistoryDTO.setId(null);

        this.ruleBackupHistoryDTO = new RuleBackupHistoryDTO(ChangeType.EDIT, ChangeRuleType.GroupMerge, ruleId);
        this.ruleBackupHistoryDTO.setRuleBackupSeqNo(ruleBackUpSeqNo);
        Map<String, RuleChangeField> ruleChangeFields = this.ruleBackupHistoryDTO.getRuleChangeFields();

        // The stored copy of the rule supplies every before-value, while dataEntity supplies the
        // after-values.
        DynamicObject hisData = BusinessDataServiceHelper.loadSingle("fah_groupmerge", new QFilter[]{new QFilter("id", "=", ruleId)});

        Map<String, ControlAp<?>> items = getItemsMap();
        FormMetadata metadata = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("fah_groupmerge",
                MetaCategory.Form), MetaCategory.Form);

        // Localized joining word placed between a parent label and a child label, and the
        // localized placeholder shown for empty values.
        String splice = ResManager.loadKDString("下", "FahGroupMergeRuleEdit_3", "fi-ai-formplugin", new Object[0]);
        String nullMsg = ResManager.loadKDString("<空>", "FahGroupMergeRuleEdit_1", "fi-ai-formplugin", new Object[0]);

        // Only properties the framework marks as business-changed are recorded; custommergefield
        // and ischange are skipped, as is any property with no control on the form.
        dataEntity.getDataEntityState().getBizChangedProperties().forEach(v -> {
            String number = v.getName();
            if ("custommergefield".equals(number) || "ischange".equals(number)) {
                return;
            }
            ControlAp<?> controlAp = items.get(number);
            if (controlAp == null) {
                return;
            }
            ControlAp<?> parentControlAp = metadata.getItem(controlAp.getParentId());
            String name;
            // A field placed directly on the form is labelled [display name]; a field inside
            // another container gets that container's name as a prefix, so container A and field B
            // give [A], the splice word, then [B].
            if (parentControlAp == null || "fah_groupmerge".equals(parentControlAp.getKey())) {
                name = "[" + v.getDisplayName().toString() + "]";
            } else {
                name = "[" + parentControlAp.getName() + "]" + splice + "[" + v.getDisplayName().toString() + "]";
            }
            RuleChangeField ruleChangeField = new RuleChangeField(name, false);
            // Values that StringUtils.isEmpty treats as empty are shown as the placeholder; others
            // are converted with String.valueOf.
            if (StringUtils.isEmpty(hisData.get(v))) {
                ruleChangeField.setBeforeValue(nullMsg);

            } else {
                ruleChangeField.setBeforeValue(String.valueOf(hisData.get(v)));
            }
            if (StringUtils.isEmpty(dataEntity.get(v))) {
                ruleChangeField.setAfterValue(nullMsg);
            } else {
                ruleChangeField.setAfterValue(String.valueOf(dataEntity.get(v)));
            }
            ruleChangeField.setChangeType(ChangeType.EDIT);
            // Entries are keyed by property name, so each changed header field appears once.
            ruleChangeFields.put(number, ruleChangeField);
        });

        // Entry rows are compared only on these four column names; other columns are ignored in
        // every entry collection.
        Set<String> compareFields = new HashSet<>();
        compareFields.add("fieldset");
        compareFields.add("srcfieldenable");
        compareFields.add("srcbilltype");
        compareFields.add("customfielddesc");
        // Only collection properties that are EntryProp are compared. The label prefix for
        // customentryentity is the summarydimension and custommergefield control names joined by a
        // dot; any other entry uses the glheadrevalue control name.
        for (ICollectionProperty property : dataEntity.getDataEntityType().getProperties().getCollectionProperties(false)) {
            if (!(property instanceof EntryProp)) {
                continue;
            }
            String key = property.getName();
            String preFixName;
            if ("customentryentity".equals(key)) {
                preFixName = items.get("summarydimension").getName()
                        + "." + items.get("custommergefield").getName();
            } else {
                preFixName = String.valueOf(items.get("glheadrevalue").getName());
            }
            DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection(property);
            DynamicObjectCollection hisEntrys = hisData.getDynamicObjectCollection(property);
            compairEntryValue(entrys, hisEntrys, ruleChangeFields, preFixName, compareFields);
        }
    }

    /**
     * Compares one entry collection row by row, matching rows by id. Rows only in the stored copy
     * are recorded as DEL, rows in both are recorded as EDIT only when a compared value differs,
     * and rows only in the new collection are recorded as ADD. Each row becomes a parent field
     * holding one child per compared column, keyed by entry type name, seq and a suffix; for
     * example, a deleted row with seq 3 in an entry type named entryentity gets key
     * entryentity3del.
     */
    private void compairEntryValue(DynamicObjectCollection entrys, DynamicObjectCollection hisEntrys, Map<String,
            RuleChangeField> revisionFields, String preFixName, Set<String> compareFields) {
        String splice = ResManager.loadKDString("下", "FahGroupMergeRuleEdit_3", "fi-ai-formplugin", new Object[0]);
        String nullMsg = ResManager.loadKDString("<空>", "FahGroupMergeRuleEdit_1", "fi-ai-formplugin", new Object[0]);
        DataEntityPropertyCollection properties = entrys.getDynamicObjectType().getProperties();

        // A LinkedHashMap keeps the new rows in collection order; matched rows are removed below,
        // so whatever remains afterwards are the added rows.
        Map<Long, DynamicObject> newEntrysMap = new LinkedHashMap<>();
        for (DynamicObject entry : entrys) {
            newEntrysMap.put(entry.getLong("id"), entry);
        }

        for (DynamicObject hisEntry : hisEntrys) {
            Long id = hisEntry.getLong("id");
            DynamicObject newEntry = newEntrysMap.get(id);
            if (newEntry == null) {
                //新集合中不存在,记录删除
                int seq = hisEntry.getInt("seq");
                RuleChangeField entryField = new RuleChangeField("[" + preFixName + "]" + splice
                        + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq),
                        true);
                entryField.setChangeType(ChangeType.DEL);

                // A deleted row lists every compared column with its stored value as before and
                // the placeholder as after.
                for (IDataEntityProperty v : properties) {
                    if (!compareFields.contains(v.getName())) {
                        continue;
                    }
                    String name = "[" + preFixName + "]" + splice
                            + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq)
                            + "[" + v.getDisplayName().toString() + "]";
                    RuleChangeField ruleChangeField = new RuleChangeField(name, false);
                    ruleChangeField.setAfterValue(nullMsg);
                    // Basedata columns show the referenced object's name rather than the object
                    // itself, or the placeholder when empty.
                    if (v instanceof BasedataProp) {
                        ruleChangeField.setBeforeValue(StringUtils.isEmpty(hisEntry.get(v)) ? nullMsg : hisEntry.getDynamicObject(v).getString("name"));
                    } else {
                        // Other columns take the stored value through getString directly, with no
                        // placeholder substitution.
                        ruleChangeField.setBeforeValue(hisEntry.getString(v));
                    }
                    ruleChangeField.setChangeType(ChangeType.DEL);
                    entryField.addField(ruleChangeField);

                }
                revisionFields.put(entrys.getDynamicObjectType().getName() + seq + "del", entryField);
                continue;
            }
            newEntrysMap.remove(id);
            //存在于新集合中,比较修改字段
            int seq = newEntry.getInt("seq");
            // The label uses the row's new seq, so a row moved to another position is reported
            // under its new row number.
            RuleChangeField entryField = new RuleChangeField("[" + preFixName + "]" + splice
                    + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq), true);
            entryField.setChangeType(ChangeType.EDIT);

            for (IDataEntityProperty v : properties) {
                if (!compareFields.contains(v.getName())) {
                    continue;
                }
                String name = "[" + preFixName + "]" + splice
                        + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq)
                        + "[" + v.getDisplayName().toString() + "]";
                RuleChangeField ruleChangeField = new RuleChangeField(name, false);
                ruleChangeField.setChangeType(ChangeType.EDIT);
                String afterValue;
                String beforeValue;
                // Both sides are normalized the same way, empty to the placeholder and basedata to
                // its name, so two empty values compare equal and are not reported.
                if (v instanceof BasedataProp) {
                    if (StringUtils.isEmpty(newEntry.get(v))) {
                        afterValue = nullMsg;
                    } else {
                        afterValue = newEntry.getDynamicObject(v).getString("name");
                    }

                    if (StringUtils.isEmpty(hisEntry.get(v))) {
                        beforeValue = nullMsg;
                    } else {
                        beforeValue = hisEntry.getDynamicObject(v).getString("name");
                    }
                } else {
                    if (StringUtils.isEmpty(newEntry.get(v))) {
                        afterValue = nullMsg;
                    } else {
                        afterValue = newEntry.getString(v);
                    }

                    if (StringUtils.isEmpty(hisEntry.get(v))) {
                        beforeValue = nullMsg;
                    } else {
                        beforeValue = hisEntry.getString(v);
                    }
                }
                // A column becomes a child of the row only when the normalized values differ.
                if (!StringUtils.isEquals(afterValue, beforeValue)) {
                    ruleChangeField.setAfterValue(afterValue);
                    ruleChangeField.setBeforeValue(beforeValue);
                    entryField.addField(ruleChangeField);
                }
            }
            //没有修改内容不进行记录
            if (!entryField.getSonRevisionFields().isEmpty()) {
                revisionFields.put(entrys.getDynamicObjectType().getName() + seq + "edit", entryField);
            }
        }

        //存在于新集合，不存在于老集合
        if (!newEntrysMap.isEmpty()) {
            // Rows left in the map had no stored counterpart; each is recorded as ADD, with the
            // placeholder as before-value and its current values as after.
            for (DynamicObject addEntry : newEntrysMap.values()) {
                int seq = addEntry.getInt("seq");
                RuleChangeField entryField = new RuleChangeField("[" + preFixName + "]" + splice
                        + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq),
                        true);
                entryField.setChangeType(ChangeType.ADD);

                for (IDataEntityProperty v : properties) {
                    if (!compareFields.contains(v.getName())) {
                        continue;
                    }
                    String name = "[" + preFixName + "]" + splice
                            + String.format(ResManager.loadKDString("第%s行", "FahGroupMergeRuleEdit_2", "fi-ai-formplugin", new Object[0]), seq)
                            + "[" + v.getDisplayName().toString() + "]";
                    RuleChangeField ruleChangeField = new RuleChangeField(name, false);
                    ruleChangeField.setBeforeValue(nullMsg);

                    if (v instanceof BasedataProp) {
                        ruleChangeField.setAfterValue(StringUtils.isEmpty(addEntry.get(v)) ? nullMsg : addEntry.getDynamicObject(v).getString("name"));
                    } else {
                        ruleChangeField.setAfterValue(addEntry.getString(v));
                    }
                    ruleChangeField.setChangeType(ChangeType.ADD);
                    entryField.addField(ruleChangeField);
                }
                revisionFields.put(entrys.getDynamicObjectType().getName() + seq + "add", entryField);
            }
        }
    }

    /**
     * 获取归并字段与控件名称映射信息
     *
     * @return 返回 归并字段与控件名称映射信息
     */
    private Map<String, ControlAp<?>> getItemsMap() {
        FormMetadata metadata = (FormMetadata) MetadataDao.readRuntimeMeta(MetadataDao.getIdByNumber("fah_groupmerge",
                MetaCategory.Form), MetaCategory.Form);
        // Keys are control keys from the runtime form metadata of fah_groupmerge; if two controls
        // share a key, the later one replaces the earlier.
        Map<String, ControlAp<?>> items = new HashMap<>(50);
        metadata.getItems().forEach(v -> {
            items.put(v.getKey(), v);
        });
        return items;
    }
}
