/*
 * Builds a GroupAndMergeRuleModel from a stored group/merge rule in three steps. Header fields
 * come from the head record and the summary and recalculation flags go into positional slots. The
 * custom merge fields and rebuild parameters then come from separate DAO queries keyed by the same
 * id.
 */
package kd.fi.v2.fah.util;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.v2.fah.constant.enums.event.VchSummaryTypeEnum;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.groupmerge.CustomMergeFieldConfig;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;

/**
 * @Description 分组合并规则模型辅助类
 **/
public class FahGroupMergeModelUtil {

    /**
     * 获取分组合并规则模型
     * @param id 主键ID
     */
    public static GroupAndMergeRuleModel getGroupAndMergeRuleModel(Long id) {
        GroupAndMergeRuleModel result = new GroupAndMergeRuleModel();
        // An id of zero returns null, but an id with no head record returns the blank model
        // created above, so callers must handle both outcomes.
        if (id.longValue() == 0L) {
            return null;
        }
        DynamicObject ruleObject = FahGroupMergeDataDao.queryGroupMergeHead(id);
        if (ruleObject == null) {
            return result;
        }
        // The head's "group" field supplies the account purpose id, and "passtogl" below supplies
        // the clear-zero-amount flag.
        result.setAcctPurposeId(ruleObject.getLong("group"));
        result.setDescription(ruleObject.getString("description"));
        result.setId(id);
        result.setNumber(ruleObject.getString("number"));
        result.setName(ruleObject.getString("name"));
        result.setIsClearZeroAmount(ruleObject.getBoolean("passtogl"));
        result.setMergeType(VchSummaryTypeEnum.getEnum(ruleObject.getString("summarytype")));
        // Slots 0–8 are read by position: 0 book date, 1 business date, 2 creator, 3 bill number,
        // 4 exchange rate, 5 unit price, 6 dc, 7 custom field summary, 8 custom field op. List.set
        // does not grow a list, so a fresh model must already hold at least nine elements.
        result.getGroupDimensionAndReCalField().set(0, ruleObject.getBoolean("bookdatesummary"));
        result.getGroupDimensionAndReCalField().set(1, ruleObject.getBoolean("bizdatesummary"));
        result.getGroupDimensionAndReCalField().set(2, ruleObject.getBoolean("creatorsummary"));
        result.getGroupDimensionAndReCalField().set(3, ruleObject.getBoolean("billnosummary"));
        result.getGroupDimensionAndReCalField().set(4, ruleObject.getBoolean("exchangerate"));
        result.getGroupDimensionAndReCalField().set(5, ruleObject.getBoolean("unitprice"));
        result.getGroupDimensionAndReCalField().set(6, ruleObject.getBoolean("dc"));
        result.getGroupDimensionAndReCalField().set(7, ruleObject.getBoolean("customfieldsummary"));
        result.getGroupDimensionAndReCalField().set(8, ruleObject.getBoolean("customfieldop"));

        List<CustomMergeFieldConfig> billMergeField = FahGroupMergeDataDao.queryBillMergeField(id);
        // The bill merge fields are appended to the model's own list rather than replacing it.
        result.getCustomMergeFields().addAll(billMergeField);
        result.setEntryMergeField(ruleObject.getString("customfielden"));
        result.setParam(FahGroupMergeDataDao.queryRebuildField(id));
        return result;
    }
}
