/*
 * Describes one event generation rule: the event type and class it produces, the entity it
 * generates from, whether its events need accounting, and the query order and date fields. It also
 * keeps a list of line groups, and each group runs as its own query. Every member is a plain
 * accessor. The group list is created once and has no setter, so callers fill the list that the
 * getter returns.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件生成规则：单据生成哪类事件、取数的单据体和日期字段，以及其规则行分组
 */
public class EventRuleModelCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 规则ID
     */
    private Long id;

    private Long eventTypeId;

    private Long eventClassId;

    /**
     * 事件按哪个实体生成：单据类型本身或其单据体标识
     */
    private String sourceEntry;

    /**
     * 生成的事件是否需要记账
     */
    private Boolean needAcct;

    /**
     * 取数查询的排序
     */
    private String orderBy;

    /**
     * 记账日期字段，可为空
     */
    private String acctDateNum;

    /**
     * 业务日期字段
     */
    private String bizDateNum;

    /**
     * This field is final and never replaced, so getEventRuleLineGroups always returns this same
     * mutable list. Each group holds its own field aliases and its own select list.
     */
    private final List<EventRuleLineGroup> eventRuleLineGroups = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventTypeId() {
        return eventTypeId;
    }

    public void setEventTypeId(Long eventTypeId) {
        this.eventTypeId = eventTypeId;
    }

    public Long getEventClassId() {
        return eventClassId;
    }

    public void setEventClassId(Long eventClassId) {
        this.eventClassId = eventClassId;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    /**
     * Returns the wrapper as stored, so an unset value is null rather than false. Use
     * Boolean.TRUE.equals when testing it.
     */
    public Boolean getNeedAcct() {
        return needAcct;
    }

    public void setNeedAcct(Boolean needAcct) {
        this.needAcct = needAcct;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getAcctDateNum() {
        return acctDateNum;
    }

    public void setAcctDateNum(String acctDateNum) {
        this.acctDateNum = acctDateNum;
    }

    public String getBizDateNum() {
        return bizDateNum;
    }

    public void setBizDateNum(String bizDateNum) {
        this.bizDateNum = bizDateNum;
    }

    public List<EventRuleLineGroup> getEventRuleLineGroups() {
        return eventRuleLineGroups;
    }
}
