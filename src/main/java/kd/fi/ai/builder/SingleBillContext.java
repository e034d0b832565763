/*
 * Immutable holder of one source bill's ID, stored unchecked as a boxed Long, so it may be null.
 */
package kd.fi.ai.builder;

/**
 * 生成任务中的一张源单
 */
public class SingleBillContext {

    private final Long srcBillId;

    public SingleBillContext(Long srcBillId) {
        this.srcBillId = srcBillId;
    }

    /**
     * 源单ID
     */
    public Long getSrcBillId() {
        return srcBillId;
    }
}
