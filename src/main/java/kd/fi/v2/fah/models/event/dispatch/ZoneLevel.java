package kd.fi.v2.fah.models.event.dispatch;

/**
 * 取值层级
 */
public enum ZoneLevel {
    /**
     * 单据头
     */
    BILL_HEAD,
    /**
     * 分录
     */
    ENTRY,
    /**
     * 子分录
     */
    SUB_ENTRY
}
