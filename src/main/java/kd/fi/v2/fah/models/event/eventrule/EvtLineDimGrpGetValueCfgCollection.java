/*
 * Holds only the event line rule (entry) ID, as a nullable Long, with plain accessors.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 事件行生成规则的业务维度组合取值配置
 */
public class EvtLineDimGrpGetValueCfgCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 事件行生成规则(分录)id
     */
    private Long evtLineRuleId;

    public Long getEvtLineRuleId() {
        return evtLineRuleId;
    }

    public void setEvtLineRuleId(Long evtLineRuleId) {
        this.evtLineRuleId = evtLineRuleId;
    }
}
