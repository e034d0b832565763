/*
 * Holds the reversal status codes "0" to "2", where DEFAULT "0" marks normal data; no method maps
 * a code back to a constant.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 冲销状态：事件头、分录头的 freversestatus 和追踪表的 freverseflag
 */
public enum EventReverseStatusEnum {
    /**
     * 正常(未冲销)
     */
    DEFAULT("0"),
    /**
     * 已被冲销的原数据
     */
    REVERSED("1"),
    /**
     * 冲销生成的数据
     */
    REVERSE_EVENT("2");

    private final String code;

    EventReverseStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
