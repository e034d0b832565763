/*
 * Maps change kinds to the one-letter codes A, E and D, each with a fixed label, and resolves a
 * code back to its constant.
 */
package kd.fi.v2.fah.constant.enums.revisionlog;

/**
 * 规则变更类型
 */
public enum ChangeType {
    /**
     * 新增
     */
    ADD("A", "新增"),
    /**
     * 修改
     */
    EDIT("E", "修改"),
    /**
     * 删除
     */
    DEL("D", "删除");

    private final String code;

    private final String name;

    ChangeType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the fixed label, not the constant name: EDIT.getName() differs from EDIT.name(),
     * which is "EDIT". The label is not loaded through a resource bundle.
     */
    public String getName() {
        return name;
    }

    /**
     * 按编码取变更类型，未知编码返回null
     */
    public static ChangeType getChangeTypeByCode(String code) {
        for (ChangeType changeType : values()) {
            if (changeType.code.equals(code)) {
                return changeType;
            }
        }
        return null;
    }
}
