/*
 * Holds one tracing setting for an event rule line. The line type, event rule, upstream bill type
 * and relation kind are fixed at construction. The field mapping is the only member set
 * afterwards, through its setter.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;

/**
 * 事件规则行追溯上游单据的一条配置
 */
public class FahEventTrackerConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 事件行类型ID
     */
    private final Long lineType;

    /**
     * 事件规则ID
     */
    private final Long evtRule;

    /**
     * 追溯的上游单据类型
     */
    private final String tarBillType;

    /**
     * Stores the relation kind as the EvtRelationEnum value rather than as its code string.
     */
    private final EvtRelationEnum evtRelationEnum;

    /**
     * 单据字段关联时的字段映射
     */
    private EvtRuleRelationFieldMappingDto fieldMappingDto;

    public FahEventTrackerConfig(Long lineType, Long evtRule, String tarBillType, EvtRelationEnum evtRelationEnum) {
        this.lineType = lineType;
        this.evtRule = evtRule;
        this.tarBillType = tarBillType;
        this.evtRelationEnum = evtRelationEnum;
    }

    public String getTarBillType() {
        return tarBillType;
    }

    public EvtRelationEnum getEvtRelationEnum() {
        return evtRelationEnum;
    }

    public void setFieldMappingDto(EvtRuleRelationFieldMappingDto fieldMappingDto) {
        this.fieldMappingDto = fieldMappingDto;
    }
}
