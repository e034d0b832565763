/*
 * Holds the status codes "1" to "3" for an event header within its current stage, read through
 * getStatus; there is no reverse lookup.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件头在当前阶段的生成状态(t_fah_event_header.fcreatestatus)
 */
public enum FahEventHeadStatusEnum {
    /**
     * 暂存：当前阶段处理中
     */
    TEMPORARY_STORAGE("1"),
    /**
     * 成功
     */
    SUCCESS("2"),
    /**
     * 失败
     */
    FAIL("3");

    private final String status;

    FahEventHeadStatusEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
