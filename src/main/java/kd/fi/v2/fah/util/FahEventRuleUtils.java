/*
 * Helpers for the event generation rule form, covering four tasks. They find which entity holds
 * the chosen amount field and build the parameters for the modal custom dimension dialog. They
 * also check each entry's dimension rows for missing values and turn relation sub-entries into
 * DTOs. To build the dialog parameters, genCustomFormParam calls getCustomerData, which reads the
 * dimension group's saved groups, their orgs and their entry settings through DAOs and returns
 * them as three Base64 strings. getErrorMsg merges problems stored for saved rule lines with a
 * check of the rows currently in the form.
 */
package kd.fi.v2.fah.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.dao.DaoFactory;
import kd.fi.v2.fah.dao.event.FahBizDimComDao;
import kd.fi.v2.fah.dao.event.FahEventRuleCfgDAO;
import kd.fi.v2.fah.dao.flex.MappingValueDao;
import kd.fi.v2.fah.dao.flex.MappingValueDaoImpl;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationDetailsDto;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * @Description 事件生成规则辅助类
 */
public class FahEventRuleUtils {

    /**
     * 获取金额字段实体编号
     */
    public static String getAmountEntryNum(String groupId, DynamicExtractFieldValueSetData data) {
        // Takes the text of the first field in the set and looks up the property named by the part
        // before the first dot. It returns the name of the entry that owns that property, or the
        // main entity name when the property is a header field or is not found. For example,
        // "entry.amount", where entry is a sub-entity, gives "entry". Null data raises a business
        // error, and an empty field value returns null.
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(groupId);
        if (data != null) {
            String amountField = ((DynamicExtractFieldValueSet) data.getFieldValueSetList().get(0)).getTextValue();
            if (StringUtils.isEmpty(amountField)) {
                return null;
            }
            IDataEntityProperty prop = mainEntityType.findProperty(amountField.split("\\.")[0]);
            if (prop != null) {
                IDataEntityType parentProp = prop.getParent();
                // A parent that is the main entity type means the field sits on the header, so the
                // main entity name is used.
                if (parentProp != null && !(parentProp instanceof MainEntityType)) {
                    return parentProp.getName();
                }
                return mainEntityType.getName();
            }
            return mainEntityType.getName();
        } else {
            throw new KDBizException(ResManager.loadKDString("请选择金额（原币）取值。", "FahEventRulePlugin_6", "fi-ai-formplugin", new Object[0]));
        }
    }

    /**
     * 生成自定义维度弹框参数
     *
     * @param selectOrg       当前核算组织（多个）
     * @param entryCollection 当前分录集合数据
     */
    public static FormShowParameter genCustomFormParam(Object[] selectOrg, DynamicObjectCollection entryCollection, Long dimGrpId) {
        // Each entry row becomes a five-slot array in fixed order: dimension, enabled, required,
        // preset value, custom value. The dialog reads the slots by position, so the order must
        // not change.
        List<Object[]> params = new ArrayList<>(entryCollection.size());
        for (DynamicObject dynamic : entryCollection) {
            Object[] objects = new Object[5];
            objects[0] = dynamic.get("sub_bizdim");
            objects[1] = dynamic.get("sub_enable");
            objects[2] = dynamic.get("sub_required");
            objects[3] = dynamic.get("sub_presetvalue");
            objects[4] = dynamic.get("sub_customvalue");
            params.add(objects);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_dim_customset");
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        // The org array and the row list are passed as Base64 strings from SerializationUtils, and
        // the dialog has to deserialize them back to the same types.
        parameter.setCustomParam("selectOrg", SerializationUtils.serializeToBase64(selectOrg));
        parameter.setCustomParam("dimgrpid", dimGrpId);
        parameter.setCustomParam("params", SerializationUtils.serializeToBase64(params));
        parameter.setCustomParam("isFromEventRule", true);
        String[] groupData = getCustomerData(dimGrpId);
        // The three saved-data parameters are set only when the dimension group has saved records;
        // otherwise they are absent.
        if (null != groupData) {
            parameter.setCustomParam("dimCustomSetGroupData", groupData[0]);
            parameter.setCustomParam("dimCustomSetOrgData", groupData[1]);
            parameter.setCustomParam("dimCustomSetEntryData", groupData[2]);
        }
        return parameter;
    }

    /**
     * 获取当前维度组的已保存的数据
     *
     * @param dimGrpId 维度组ID
     * @return String[]{groupData, orgData, groupEntryData}
     */
    private static String[] getCustomerData(Long dimGrpId) {
        // Returns null when the group has no saved data; otherwise it returns the groups, the orgs
        // by group and the entry settings by group, each serialized.
        DynamicObjectCollection groupData = DaoFactory.getInstance(FahBizDimComDao.class).queryGroupData(dimGrpId);
        if (!groupData.isEmpty()) {
            Map<String, List<MappingValueTypeOrg>> orgGroupMap = new LinkedHashMap<>();
            MappingValueDao dao = new MappingValueDaoImpl();
            List<PairTuple<Long, PairTuple<String, String>>> groupList = new LinkedList<>();
            List<Long> groupIds = new LinkedList<>();
            for (DynamicObject dynamic : groupData) {
                long groupId = dynamic.getLong("id");
                groupIds.add(groupId);
                // One org query runs per group, so the cost grows with the number of groups.
                List<MappingValueTypeOrg> orglist = dao.queryOrgRecordsByTypeId(groupId);
                orgGroupMap.put(String.valueOf(groupId), orglist);
                groupList.add(new PairTuple<>(groupId, new PairTuple<>(dynamic.getString("number"), dynamic.getString("name"))));
            }

            DynamicObjectCollection collection = DaoFactory.getInstance(FahBizDimComDao.class).queryEntryGroupData(dimGrpId, groupIds);
            Map<String, List<Object[]>> groupDataMap = new LinkedHashMap<>();
            for (DynamicObject dynamic : collection) {
                // Rows are grouped by custom group id as a string, the same key form used in
                // orgGroupMap. Each row becomes the array [type id, type number, enabled,
                // required]. Linked collections keep the query order.
                groupDataMap.computeIfAbsent(String.valueOf((Object) dynamic.get("fCustGrpID")), k -> new LinkedList<>())
                        .add(new Object[]{dynamic.get("fBizDimTypeId"), dynamic.get("fbizdimtypenum"), dynamic.get("fIsEnabled"), dynamic.get("fIsRequired")});
            }

            // The array order, groups then orgs then entries, is the order genCustomFormParam
            // reads by index 0, 1 and 2. Each group is stored as (id, (number, name)).
            return new String[]{SerializationUtils.serializeToBase64(groupList),
                    SerializationUtils.serializeToBase64(orgGroupMap),
                    SerializationUtils.serializeToBase64(groupDataMap)};
        }
        return null;
    }

    /**
     * 校验分录维度设置，返回分录行号与出错维度行号的映射
     */
    public static Map<Integer, LinkedHashSet<String>> getErrorMsg(DynamicObjectCollection entryEntity, boolean isEdit) {
        // Keys are 1-based entry positions and values are 1-based dimension row numbers held as
        // strings. For example, an entry at position 2 whose row 1 is enabled with no preset or
        // custom value gives {2: ["1"]}.
        int entrySize = entryEntity.size();
        Map<Integer, LinkedHashSet<String>> messageMap = new LinkedHashMap<>(entrySize);
        Set<Long> eventRuleIds = new HashSet<>(entrySize);
        entryEntity.forEach(v -> {
            long lineId = v.getLong("id");
            // Unsaved lines have id 0 and so are left out of the stored-problem lookup.
            if (lineId != 0) {
                eventRuleIds.add(lineId);
            }
        });

        if (isEdit && !eventRuleIds.isEmpty()) {
            // In edit mode, stored problems for saved lines seed the map first. They are keyed by
            // the DAO's lineseq, which the loop below treats as the same key as the entry
            // position.
            try (DataSet rows = FahEventRuleCfgDAO.getAllDimGrpForCheck(eventRuleIds)) {
                for (Row row : rows) {
                    messageMap.computeIfAbsent(row.getInteger("lineseq"), v -> new LinkedHashSet<>()).add(String.valueOf(row.getInteger("dimgrpseq")));
                }
            }
        }

        int row;
        Integer index = 1;
        for (DynamicObject obj : entryEntity) {
            DynamicObjectCollection bizDatas = obj.getDynamicObjectCollection("dimextract");
            row = 1;
            for (DynamicObject bizdata : bizDatas) {
                long sub_presetvalue = bizdata.getLong("sub_presetvalueid");
                long sub_customvalue = bizdata.getLong("sub_customvalueid");

                // An enabled row with neither a preset nor a custom value is an error. Any other
                // row removes its number, so a row fixed in the form clears a problem seeded from
                // storage.
                if (bizdata.getBoolean("sub_enable") && sub_presetvalue == 0L && sub_customvalue == 0L) {
                    messageMap.computeIfAbsent(index, v -> new LinkedHashSet<>()).add(String.valueOf(row));
                } else {
                    Set<String> rowSet = messageMap.get(index);
                    if (rowSet != null) {
                        rowSet.remove(String.valueOf(row));
                    }
                }
                row++;
            }
            // Entries left with no error rows are dropped, so only the positions that still have
            // problems remain.
            if (messageMap.get(index) == null || messageMap.get(index).isEmpty()) {
                messageMap.remove(index);
            }
            index++;
        }
        return messageMap;
    }

    /**
     * 获取事件规则行明细亚展关联关系列表
     *
     * @param relationSubEntry 源亚展分录数据
     * @param lineTypeId       日记账类型
     */
    public static List<EvtRuleRelationDetailsDto> getEvtRuleRelaDataList(DynamicObjectCollection relationSubEntry, Long lineTypeId) {
        // Builds one DTO per sub-entry row, and every DTO gets the same journal line type. The
        // rule and bill type ids are read through "evtrule_rel.id" and "billtype_rel.id", and the
        // bill type id is kept as a string.
        List<EvtRuleRelationDetailsDto> dataList = new ArrayList<>(relationSubEntry.size());
        for (DynamicObject row : relationSubEntry) {
            EvtRuleRelationDetailsDto dto = new EvtRuleRelationDetailsDto();
            dto.setSubEntryId(row.getLong("id"));
            dto.setLineType(lineTypeId);
            dto.setEventRule(row.getLong("evtrule_rel.id"));
            dto.setBillType(row.getString("billtype_rel.id"));
            dto.setRelationType(row.getString("relationtype"));
            dto.setRelationVal(row.getString("relationdetails"));
            dataList.add(dto);
        }
        return dataList;
    }
}
