/*
 * Holds one event rule line: the event line type it produces, the value settings that name its
 * amount field, and where that amount field sits in the query result. The amount field is read
 * from the value settings, while the entry identifier and primary-key alias are stored as plain
 * strings.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 事件规则行：生成一种事件行，金额取自配置的金额字段
 */
public class EventRuleLineCfg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 规则行ID
     */
    private Long id;

    /**
     * 事件行类型ID
     */
    private Long eventLineTypeId;

    /**
     * 金额取值配置，首项的取值文本即金额字段
     */
    private DynamicExtractFieldValueSetData amountCfg;

    /**
     * 金额字段所在实体(单据体或单据头)的标识
     */
    private String amountFieldEntry;

    /**
     * 查询结果中金额字段所在实体主键的别名
     */
    private String amountPKAlias;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventLineTypeId() {
        return eventLineTypeId;
    }

    public void setEventLineTypeId(Long eventLineTypeId) {
        this.eventLineTypeId = eventLineTypeId;
    }

    public DynamicExtractFieldValueSetData getAmountCfg() {
        return amountCfg;
    }

    public void setAmountCfg(DynamicExtractFieldValueSetData amountCfg) {
        this.amountCfg = amountCfg;
    }

    /**
     * 金额字段，没有金额配置时为null
     */
    public String fetchAmountNumber() {
        // A null amountCfg and an empty list both mean no amount field. getFieldValueSetList must
        // not return null, because its result is used without a check.
        if (amountCfg == null || amountCfg.getFieldValueSetList().isEmpty()) {
            return null;
        }
        // Only the first item counts, and later items are ignored. For example, a list of two
        // items gives the text value of the first one.
        return amountCfg.getFieldValueSetList().get(0).getTextValue();
    }

    public String fetchAmountFieldEntry() {
        return amountFieldEntry;
    }

    public void setAmountFieldEntry(String amountFieldEntry) {
        this.amountFieldEntry = amountFieldEntry;
    }

    public String fetchAmountPKAlias() {
        return amountPKAlias;
    }

    public void setAmountPKAlias(String amountPKAlias) {
        this.amountPKAlias = amountPKAlias;
    }
}
