/*
 * Parameter for an upstream lookup by bill field. The query values map each current-bill
 * link-field value to the current bill ID, and these values are matched on the parent bill's link
 * field. It reports BILL_FIELD as its relation type and adds a required-field check for that
 * parent link field.
 */
package kd.fi.v2.fah.dto.upstream.service;

import java.util.Map;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 按单据字段关联查询上游单据：查询值为当前单据关联字段的值 -> 当前单据的ID，在父单的关联字段上匹配
 */
public class QueryRelatedBillInfo extends QueryUpStreamXlaInfo<Map<Object, Long>> {

    private static final long serialVersionUID = 1L;

    public QueryRelatedBillInfo(long acctBookId, long acctRuleId, long evtLineTypeId,
                                String srcChildBillType, String srcChildEntryNum, String srcChildLinkFieldNum,
                                String targetParentBillType, String targetParentEntryNum, String targetParentLinkFieldNum,
                                Map<Object, Long> childQueryParams) {
        super(acctBookId, acctRuleId, evtLineTypeId, srcChildBillType, srcChildEntryNum, srcChildLinkFieldNum,
                targetParentBillType, targetParentEntryNum, targetParentLinkFieldNum, childQueryParams);
    }

    @Override
    public EvtRelationEnum getQueryRelationType() {
        return EvtRelationEnum.BILL_FIELD;
    }

    /**
     * The parent link field is checked before the base checks. Example: an empty
     * targetParentLinkFieldNum together with a null query map gives "Target Parent Link Field is
     * empty", not the null-params reason.
     */
    @Override
    protected String getInvalidReason() {
        if (StringUtils.isEmpty(targetParentLinkFieldNum)) {
            return "Target Parent Link Field is empty";
        }
        return super.getInvalidReason();
    }

    /**
     * Public access to the parent link field; the base class has no getter for it.
     */
    public String getTargetParentLinkFieldNum() {
        return targetParentLinkFieldNum;
    }
}
