package kd.fi.v2.fah.constant.event;

/**
 * 事件数据的公共常量
 */
public class FahEventConstant {

    /**
     * 长整型字段的缺省值
     */
    public static final Long DEFAULT_LONG_ZERO = 0L;

    /**
     * 整型字段的缺省值
     */
    public static final Integer DEFAULT_INT_ZERO = 0;

    /**
     * 没有关联事件时的关联事件ID
     */
    public static final Long RELATEID_NONE = 0L;
}
