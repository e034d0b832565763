/*
 * Parameter for an upstream lookup through BOTP links, where the query values are the current bill
 * IDs as a Long array. It reports BOTP as its relation type. On top of the base validation, it
 * also requires the source child bill type.
 */
package kd.fi.v2.fah.dto.upstream.service;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 按单据转换(BOTP)关联查询上游单据：查询值为当前单据的ID
 */
public class QueryBOTPBillInfo extends QueryUpStreamXlaInfo<Long[]> {

    private static final long serialVersionUID = 1L;

    public QueryBOTPBillInfo(long acctBookId, long acctRuleId, long evtLineTypeId,
                             String srcChildBillType, String srcChildEntryNum, String srcChildLinkFieldNum,
                             String targetParentBillType, String targetParentEntryNum, String targetParentLinkFieldNum,
                             Long[] queryBillIds) {
        super(acctBookId, acctRuleId, evtLineTypeId, srcChildBillType, srcChildEntryNum, srcChildLinkFieldNum,
                targetParentBillType, targetParentEntryNum, targetParentLinkFieldNum, queryBillIds);
    }

    @Override
    public EvtRelationEnum getQueryRelationType() {
        return EvtRelationEnum.BOTP;
    }

    /**
     * The source bill type is checked first. Example: with both srcChildBillType and
     * targetParentBillType empty, the reason is "Source Child Bill Type is empty", and the base
     * checks are not reached.
     */
    @Override
    protected String getInvalidReason() {
        if (StringUtils.isEmpty(srcChildBillType)) {
            return "Source Child Bill Type is empty";
        }
        return super.getInvalidReason();
    }

    /**
     * Exposes the source child bill type, which the base class keeps protected and does not expose
     * through its own getters.
     */
    public String getSrcChildBillType() {
        return srcChildBillType;
    }
}
