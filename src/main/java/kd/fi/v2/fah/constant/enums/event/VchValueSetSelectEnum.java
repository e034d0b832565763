/*
 * Resolves the stored selection code "1" to "9" used when recalculating a voucher head field; the
 * code has no getter, so conversion runs only from code to constant.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 凭证头字段重算的选取规则(t_fah_xla_vch_rewrtrule.ffieldsetval)
 */
public enum VchValueSetSelectEnum {
    /**
     * 第一条
     */
    FIRST("1"),
    /**
     * 最后一条
     */
    LAST("2"),
    /**
     * 最早日期
     */
    EARLIEST_DATE("3"),
    /**
     * 最晚日期
     */
    LATEST_DATE("4"),
    /**
     * 期间第一天
     */
    FIRST_DAY_OF_MONTH("5"),
    /**
     * 期间最后一天
     */
    LAST_DAY_OF_MONTH("6"),
    /**
     * 附件数合计
     */
    TOTAL_ATTACHMENTS("7"),
    /**
     * 单据张数
     */
    TOTAL_BILLS("8"),
    /**
     * 事件个数
     */
    TOTAL_EVENTS("9");

    private final String code;

    VchValueSetSelectEnum(String code) {
        this.code = code;
    }

    /**
     * 按编码取枚举，没有对应编码时返回null
     */
    public static VchValueSetSelectEnum getEnum(String code) {
        for (VchValueSetSelectEnum value : values()) {
            // For example "5" yields FIRST_DAY_OF_MONTH and "9" yields TOTAL_EVENTS, while "0",
            // "10" or null give null, which the caller must handle.
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
