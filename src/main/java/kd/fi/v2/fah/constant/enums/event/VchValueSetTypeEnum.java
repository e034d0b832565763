/*
 * Resolves the stored value-setting code "0", "1" or "2" of a voucher head field to a constant; no
 * getter exposes the code.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 凭证头字段重算的取值方式(t_fah_xla_vch_rewrtrule.ffieldsettype)
 */
public enum VchValueSetTypeEnum {
    /**
     * 默认：取第一条
     */
    DEFAULT("0"),
    /**
     * 按选取规则取值
     */
    SELECT("1"),
    /**
     * 固定值
     */
    CONSTANT("2");

    private final String code;

    VchValueSetTypeEnum(String code) {
        this.code = code;
    }

    /**
     * 按编码取枚举，没有对应编码时返回null
     */
    public static VchValueSetTypeEnum getEnum(String code) {
        for (VchValueSetTypeEnum value : values()) {
            // A null or unlisted code returns null, not DEFAULT, even though DEFAULT stands for
            // "0".
            if (value.code.equals(code)) {
                return value;
            }
        }
        return null;
    }
}
