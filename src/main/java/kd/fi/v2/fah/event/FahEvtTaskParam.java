/*
 * Immutable value holding a dispatch rule id, its version and a bill type, all final and set once
 * in the constructor. It is serializable so it can travel inside EventGenerateParam.
 */
package kd.fi.v2.fah.event;

import java.io.Serializable;

/**
 * 一次事件生成任务的分流参数：分流规则、其版本和单据类型
 */
public class FahEvtTaskParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long dispatchId;

    private final int dispatchVersion;

    private final String billType;

    /**
     * The version is a primitive int, so unlike dispatchId it can never be null.
     */
    public FahEvtTaskParam(Long dispatchId, int dispatchVersion, String billType) {
        this.dispatchId = dispatchId;
        this.dispatchVersion = dispatchVersion;
        this.billType = billType;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public int getDispatchVersion() {
        return dispatchVersion;
    }

    public String getBillType() {
        return billType;
    }
}
