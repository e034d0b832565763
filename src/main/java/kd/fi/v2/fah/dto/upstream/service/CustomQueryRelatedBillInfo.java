/*
 * Parameter for an upstream lookup done by a custom plugin. The query values map each current-bill
 * link-field value to the current bill ID. It carries the same fields as the other upstream query
 * types and reports PLUGIN as its relation type.
 */
package kd.fi.v2.fah.dto.upstream.service;

import java.util.Map;

import kd.fi.v2.fah.constant.enums.EvtRelationEnum;

/**
 * 由插件(ICustomQueryRelatedBillRecordPlugin)查询上游单据：查询值为当前单据关联字段的值 -> 当前单据的ID
 */
public class CustomQueryRelatedBillInfo extends QueryUpStreamXlaInfo<Map<Object, Long>> {

    private static final long serialVersionUID = 1L;

    public CustomQueryRelatedBillInfo(long acctBookId, long acctRuleId, long evtLineTypeId,
                                      String srcChildBillType, String srcChildEntryNum, String srcChildLinkFieldNum,
                                      String targetParentBillType, String targetParentEntryNum, String targetParentLinkFieldNum,
                                      Map<Object, Long> childQueryParams) {
        super(acctBookId, acctRuleId, evtLineTypeId, srcChildBillType, srcChildEntryNum, srcChildLinkFieldNum,
                targetParentBillType, targetParentEntryNum, targetParentLinkFieldNum, childQueryParams);
    }

    /**
     * getInvalidReason is not overridden, so only the base checks apply: the target parent bill
     * type must be non-empty and the query map non-null.
     */
    @Override
    public EvtRelationEnum getQueryRelationType() {
        return EvtRelationEnum.PLUGIN;
    }
}
