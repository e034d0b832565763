/*
 * Immutable pair of a bill entity number and its event class ID, both stored unchecked; they are
 * the same two values that DapCache.getDapConfigCache combines into its cache key.
 */
package kd.fi.ai.builder;

/**
 * 生成任务的源单：单据编码及其事件类别
 */
public class SourceBillInfo {

    private final String entityNumber;

    private final Long eventClassID;

    public SourceBillInfo(String entityNumber, Long eventClassID) {
        this.entityNumber = entityNumber;
        this.eventClassID = eventClassID;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    public Long getEventClassID() {
        return eventClassID;
    }
}
