/*
 * Maps the stored relation code "1", "2" or "3" of an event rule line to its relation type.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 事件规则行与上游单据的关联关系类型
 */
public enum EvtRelationEnum {
    /**
     * 单据转换(BOTP)关联
     */
    BOTP("1"),
    /**
     * 单据字段关联
     */
    BILL_FIELD("2"),
    /**
     * 插件关联
     */
    PLUGIN("3");

    private final String code;

    EvtRelationEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按编码取枚举，没有对应编码时返回null
     */
    public static EvtRelationEnum getEnum(String code) {
        for (EvtRelationEnum value : values()) {
            // Codes are compared as strings, so a null or unlisted code such as "4" returns null.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
