/*
 * Resolves a stored summary code to a constant; the code field has no getter, so only that
 * direction exists.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 分组合并规则的凭证汇总方式(fah_groupmerge.summarytype)
 */
public enum VchSummaryTypeEnum {
    /**
     * 一对一：每张分录凭证生成一张凭证，不合并
     */
    ONE_FOR_ONE("1"),
    /**
     * 按分组维度汇总合并
     */
    SUMMARY("2");

    private final String code;

    VchSummaryTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 按编码取枚举，没有对应编码时返回null
     */
    public static VchSummaryTypeEnum getEnum(String code) {
        for (VchSummaryTypeEnum value : values()) {
            // "1" gives ONE_FOR_ONE and "2" gives SUMMARY; null or any other code gives null.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
