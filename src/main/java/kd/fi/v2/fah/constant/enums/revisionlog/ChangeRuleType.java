/*
 * Has a single rule type, whose getNumber returns the entity identifier fah_groupmerge.
 */
package kd.fi.v2.fah.constant.enums.revisionlog;

/**
 * 记录变更历史的规则类型，编码为规则的实体标识
 */
public enum ChangeRuleType {
    /**
     * 凭证合并规则
     */
    GroupMerge("fah_groupmerge");

    private final String number;

    ChangeRuleType(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
