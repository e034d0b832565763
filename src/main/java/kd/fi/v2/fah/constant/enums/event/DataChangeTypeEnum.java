/*
 * Maps change kinds to the one-letter codes A, U and D; no method turns a code back into a
 * constant.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 数据变更类型：临时表中记录的变更类型编码
 */
public enum DataChangeTypeEnum {
    /**
     * 新增
     */
    ADD("A"),
    /**
     * 修改
     */
    UPDATE("U"),
    /**
     * 删除
     */
    DELETE("D");

    private final String code;

    DataChangeTypeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
