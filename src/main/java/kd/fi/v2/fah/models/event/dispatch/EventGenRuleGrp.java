/*
 * Mutable holder of one dispatch rule group: its id, number, owning dispatch scheme and ordered
 * list of event generation rule ids. Every field starts null; number has a setter but no getter
 * here.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.List;

/**
 * 事件分发规则组：命中分发规则后要执行的事件生成规则
 */
public class EventGenRuleGrp {

    /**
     * 规则组id
     */
    Long id;

    /**
     * 规则组编码
     */
    String number;

    /**
     * 事件分发方案id
     */
    Long dispatchId;

    /**
     * 目标事件生成规则id，按序号排列
     */
    List<Long> targetEvtGenRules;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public List<Long> getTargetEvtGenRules() {
        return targetEvtGenRules;
    }

    /**
     * Stores the caller's list by reference, keeping its order.
     */
    public void setTargetEvtGenRules(List<Long> targetEvtGenRules) {
        this.targetEvtGenRules = targetEvtGenRules;
    }
}
