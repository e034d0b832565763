/*
 * Maps each organization business function to the bos_org property that flags it; only the
 * accounting function is defined, through isaccounting.
 */
package kd.fi.ai.enums;

/**
 * 组织的业务职能，及组织(bos_org)上标记该职能的属性
 */
public enum BosOrgBizTypeEnum {
    /**
     * 核算组织
     */
    ACCOUNTING("isaccounting");

    private final String propertyName;

    BosOrgBizTypeEnum(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyName() {
        return propertyName;
    }
}
