/*
 * Names the three preset field groups of a data model and maps a stored group type key back to its
 * constant.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 数据模型的预置字段分组
 */
public enum DefaultDataFieldGroupEnum {
    /**
     * 系统字段
     */
    SYSTEM("system"),
    /**
     * 单据头
     */
    HEAD("head"),
    /**
     * 分录
     */
    ENTRY("entry");

    private final String key;

    DefaultDataFieldGroupEnum(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * 按键取分组类型(分组的grouptype存的即是键)，未知的键返回null
     */
    public static DefaultDataFieldGroupEnum getEnumByKey(String key) {
        for (DefaultDataFieldGroupEnum value : values()) {
            // Exact, case-sensitive match: null or "Head" falls through and returns null.
            if (value.key.equals(key)) {
                return value;
            }
        }
        return null;
    }
}
