/*
 * Stored string form of a checkbox state; only the checked state, stored as "1", is defined.
 */
package kd.fi.ai.enums;

/**
 * 复选框的存储值
 */
public enum CheckBoxEnum {
    /**
     * 选中
     */
    TRUE("1");

    private final String value;

    CheckBoxEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
