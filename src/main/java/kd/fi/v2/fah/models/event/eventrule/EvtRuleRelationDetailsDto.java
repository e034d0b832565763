/*
 * Carries one upstream relation setting of an event rule line: its line type and event rule, the
 * bill type it links to, the relation type code and the detail text. Only plain accessors exist.
 * Parsing relationVal, such as a field-mapping JSON, is left to callers.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 事件规则行的一条上游关联设置(规则行的关联子分录)
 */
public class EvtRuleRelationDetailsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 关联子分录ID
     */
    private long subEntryId;

    /**
     * 事件行类型ID
     */
    private Long lineType;

    /**
     * 关联的事件规则ID
     */
    private long eventRule;

    /**
     * 关联的单据类型
     */
    private String billType;

    /**
     * 关联关系类型，见 EvtRelationEnum 的编码
     */
    private String relationType;

    /**
     * 关联关系明细(单据字段关联时为字段映射的JSON)
     */
    private String relationVal;

    public long getSubEntryId() {
        return subEntryId;
    }

    public void setSubEntryId(long subEntryId) {
        this.subEntryId = subEntryId;
    }

    public Long getLineType() {
        return lineType;
    }

    public void setLineType(Long lineType) {
        this.lineType = lineType;
    }

    public long getEventRule() {
        return eventRule;
    }

    public void setEventRule(long eventRule) {
        this.eventRule = eventRule;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }

    public String getRelationVal() {
        return relationVal;
    }

    public void setRelationVal(String relationVal) {
        this.relationVal = relationVal;
    }
}
