/*
 * Collects the changed items of one rule change together with a serialized copy of the rule after
 * the change, and renders the items as text and as JSON. The change type, rule type and source
 * rule id are fixed at construction, while the backup sequence number and backup content are set
 * later by the caller. The class has no add method, so callers fill the insertion-ordered map
 * returned by getRuleChangeFields. getChangeInfo walks that map, recursing into entry-row
 * children, and getChangeJson serializes the same map with fastjson.
 */
package kd.fi.v2.fah.models.rulechange;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;

/**
 * 规则备份：一次变更的各项变更内容，及变更后规则的完整备份
 */
public class RuleBackupHistoryDTO {

    private final ChangeType changeType;

    private final ChangeRuleType changeRuleType;

    private final Long srcRuleId;

    /**
     * Defaults to 0 until setRuleBackupSeqNo is called; the setter accepts null, which the getter
     * then returns as is.
     */
    private Integer ruleBackupSeqNo = 0;

    /**
     * 变更项，按字段或分录行的标识存放，保持加入顺序
     */
    private final Map<String, RuleChangeField> ruleChangeFields = new LinkedHashMap<>();

    /**
     * 变更后规则的序列化内容
     */
    private String changeBackup;

    public RuleBackupHistoryDTO(ChangeType changeType, ChangeRuleType changeRuleType, Long srcRuleId) {
        this.changeType = changeType;
        this.changeRuleType = changeRuleType;
        this.srcRuleId = srcRuleId;
    }

    public ChangeRuleType getChangeRuleType() {
        return changeRuleType;
    }

    public Integer getRuleBackupSeqNo() {
        return ruleBackupSeqNo;
    }

    public void setRuleBackupSeqNo(Integer ruleBackupSeqNo) {
        this.ruleBackupSeqNo = ruleBackupSeqNo;
    }

    /**
     * Returns the live map, not a copy, so whatever the caller puts here is what getChangeInfo and
     * getChangeJson later read.
     */
    public Map<String, RuleChangeField> getRuleChangeFields() {
        return ruleChangeFields;
    }

    public String getChangeBackup() {
        return changeBackup;
    }

    public void setChangeBackup(String changeBackup) {
        this.changeBackup = changeBackup;
    }

    /**
     * 变更说明：每项变更一段，以"；"分隔。字段为"名称：修改前 → 修改后"，分录行为"名称(变更类型)"及其下字段的说明。
     * 无变更项时为空字符串。
     */
    public String getChangeInfo() {
        StringBuilder info = new StringBuilder();
        // Iterates in insertion order because the map is a LinkedHashMap. Example: a field item
        // Rate changed from 3 to 6, then an entry row Rows with no change type and one child
        // Amount changed from 1 to 2, gives Rate：3 → 6；Rows：Amount：1 → 2. An empty map gives an
        // empty string.
        for (RuleChangeField field : ruleChangeFields.values()) {
            if (info.length() > 0) {
                info.append("；");
            }
            appendInfo(info, field);
        }
        return info.toString();
    }

    /**
     * Recursive, so entry rows nested at any depth are printed inline. A null before or after
     * value is appended by StringBuilder as the text null.
     */
    private static void appendInfo(StringBuilder info, RuleChangeField field) {
        if (field.isEntry()) {
            info.append(field.getName());
            if (field.getChangeType() != null) {
                info.append('(').append(field.getChangeType().getName()).append(')');
            }
            // The first child follows the row name after a colon, and each later child follows a
            // comma. An entry row without children prints only its name and the optional type.
            String separator = "：";
            for (RuleChangeField son : field.getSonRevisionFields()) {
                info.append(separator);
                appendInfo(info, son);
                separator = "，";
            }
        } else {
            info.append(field.getName()).append("：").append(field.getBeforeValue()).append(" → ").append(field.getAfterValue());
        }
    }

    /**
     * 变更项的JSON
     */
    public String getChangeJson() {
        // Serializes the whole map keyed by item identifier; an empty map gives {}.
        return JSON.toJSONString(ruleChangeFields);
    }
}
