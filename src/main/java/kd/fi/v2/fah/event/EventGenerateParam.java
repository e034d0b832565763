/*
 * Mutable carrier for one event generation run: the task's dispatch parameters, the rule id, the
 * source system type and id, and the bills and value-region rows to generate from. Every field
 * starts null and is set through its setter. The sets are stored and returned as the same
 * references, not copies.
 */
package kd.fi.v2.fah.event;

import java.io.Serializable;
import java.util.LinkedHashSet;

/**
 * 一次事件生成的参数：分流匹配到的事件生成规则，及按它生成事件的单据和取值区域(单据体)的行
 */
public class EventGenerateParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 分流方案、版本和单据类型
     */
    private FahEvtTaskParam fahEvtTaskParam;

    /**
     * 事件生成规则id
     */
    private Long ruleId;

    /**
     * 源系统类型：0 本系统单据，1 外部事件
     */
    private Integer srcSysType;

    private Long srcSysId;

    /**
     * Declared as LinkedHashSet rather than Set, so callers must supply a set that keeps insertion
     * order and holds no duplicates.
     */
    private LinkedHashSet<Long> billIds;

    /**
     * 取值区域的实体标识：单据类型本身或其单据体，事件按它的每一行生成
     */
    private String sourceEntry;

    /**
     * 取值区域中匹配到规则的行id(取值区域为单据头时即单据id)
     */
    private LinkedHashSet<Long> billEntryIds;

    public FahEvtTaskParam getFahEvtTaskParam() {
        return fahEvtTaskParam;
    }

    public void setFahEvtTaskParam(FahEvtTaskParam fahEvtTaskParam) {
        this.fahEvtTaskParam = fahEvtTaskParam;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Returns null until the setter is called, and unboxing that null into an int throws.
     */
    public Integer getSrcSysType() {
        return srcSysType;
    }

    public void setSrcSysType(Integer srcSysType) {
        this.srcSysType = srcSysType;
    }

    public Long getSrcSysId() {
        return srcSysId;
    }

    public void setSrcSysId(Long srcSysId) {
        this.srcSysId = srcSysId;
    }

    /**
     * Callers receive the stored set itself, so adding to it changes this parameter.
     */
    public LinkedHashSet<Long> getBillIds() {
        return billIds;
    }

    public void setBillIds(LinkedHashSet<Long> billIds) {
        this.billIds = billIds;
    }

    public String getSourceEntry() {
        return sourceEntry;
    }

    public void setSourceEntry(String sourceEntry) {
        this.sourceEntry = sourceEntry;
    }

    public LinkedHashSet<Long> getBillEntryIds() {
        return billEntryIds;
    }

    public void setBillEntryIds(LinkedHashSet<Long> billEntryIds) {
        this.billEntryIds = billEntryIds;
    }
}
