/*
 * Abstract, serializable parameter for finding upstream bill entries and the journal entries (XLA)
 * made from them. It fixes the book, rule and event-line scope, names the child and parent bill
 * types, their entry keys and link fields, and holds relation-specific query values. Subclasses
 * choose the relation type and may add checks in getInvalidReason; isValid runs these checks.
 * toString, which feeds the exception message, shows the scope and bill types.
 */
package kd.fi.v2.fah.dto.upstream.service;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 查询上游单据及其分录凭证(XLA)的入参：按账簿、核算规则、事件行类型，从当前(子)单据找到上游(父)单据的分录，
 * 再取父单分录生成的分录凭证
 *
 * @param <T> 当前单据的查询值，随关联方式不同
 */
public abstract class QueryUpStreamXlaInfo<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The book, rule and event line type IDs are primitive longs, so they are never null; a
     * missing value shows up as 0.
     */
    protected final long acctBookId;

    protected final long acctRuleId;

    protected final long evtLineTypeId;

    /**
     * 当前(子)单据的单据类型
     */
    protected final String srcChildBillType;

    /**
     * 当前(子)单据上的分录实体标识
     */
    protected final String srcChildEntryNum;

    /**
     * 当前(子)单据上用于关联的字段
     */
    protected final String srcChildLinkFieldNum;

    /**
     * 目标(父)单据的单据类型
     */
    protected final String targetParentBillType;

    /**
     * 目标(父)单据上查询出来的分录实体标识
     */
    protected final String targetParentEntryNum;

    /**
     * 目标(父)单据上用于关联的字段
     */
    protected final String targetParentLinkFieldNum;

    /**
     * Query values whose shape depends on the subclass: a Long array of current bill IDs for BOTP,
     * or a map from link-field value to current bill ID for the bill-field and plugin lookups.
     */
    protected final T childQueryParams;

    protected QueryUpStreamXlaInfo(long acctBookId, long acctRuleId, long evtLineTypeId,
                                   String srcChildBillType, String srcChildEntryNum, String srcChildLinkFieldNum,
                                   String targetParentBillType, String targetParentEntryNum, String targetParentLinkFieldNum,
                                   T childQueryParams) {
        this.acctBookId = acctBookId;
        this.acctRuleId = acctRuleId;
        this.evtLineTypeId = evtLineTypeId;
        this.srcChildBillType = srcChildBillType;
        this.srcChildEntryNum = srcChildEntryNum;
        this.srcChildLinkFieldNum = srcChildLinkFieldNum;
        this.targetParentBillType = targetParentBillType;
        this.targetParentEntryNum = targetParentEntryNum;
        this.targetParentLinkFieldNum = targetParentLinkFieldNum;
        this.childQueryParams = childQueryParams;
    }

    /**
     * 与上游单据的关联方式
     */
    public abstract EvtRelationEnum getQueryRelationType();

    /**
     * 入参是否齐全
     *
     * @param throwException 不齐全时是否抛出IllegalArgumentException
     */
    public boolean isValid(boolean throwException) {
        // At most one reason is found, following the check order of the subclass and then the base
        // class.
        String reason = getInvalidReason();
        if (reason != null && throwException) {
            // The message joins the reason with toString. Example: "Child Query Params is null:
            // QueryBOTPBillInfo{acctBookId=...}".
            throw new IllegalArgumentException(reason + ": " + this);
        }
        // When throwException is false, the method only reports the result: true when no reason
        // was found.
        return reason == null;
    }

    /**
     * 入参不齐全的原因，齐全时为null
     */
    protected String getInvalidReason() {
        // The parent bill type is checked before the query values, so when both are missing the
        // parent-type reason is the one reported.
        if (StringUtils.isEmpty(targetParentBillType)) {
            return "Target Parent Bill Type is empty";
        }
        if (childQueryParams == null) {
            return "Child Query Params is null";
        }
        return null;
    }

    public long getAcctBookId() {
        return acctBookId;
    }

    public long getAcctRuleId() {
        return acctRuleId;
    }

    public long getEvtLineTypeId() {
        return evtLineTypeId;
    }

    public String getTargetParentBillType() {
        return targetParentBillType;
    }

    public String getTargetParentEntryNum() {
        return targetParentEntryNum;
    }

    public T getChildQueryParams() {
        return childQueryParams;
    }

    @Override
    public String toString() {
        // Leaves out the link fields, the child entry key and the query values, so a large query
        // map or ID array is not written into messages.
        return getClass().getSimpleName() + "{acctBookId=" + acctBookId + ", acctRuleId=" + acctRuleId
                + ", evtLineTypeId=" + evtLineTypeId + ", srcChildBillType=" + srcChildBillType
                + ", targetParentBillType=" + targetParentBillType + ", targetParentEntryNum=" + targetParentEntryNum + "}";
    }
}
