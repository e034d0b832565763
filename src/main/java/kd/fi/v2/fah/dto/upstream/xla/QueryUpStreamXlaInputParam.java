/*
 * Adapts an upstream query parameter into the input for the journal-entry query. The book, rule,
 * event line type, parent bill type and parent entry key are read through from the wrapped query
 * info, and the parent entry IDs to look up are held next to it.
 */
package kd.fi.v2.fah.dto.upstream.xla;

import java.util.Collection;

import kd.fi.v2.fah.dto.upstream.service.QueryUpStreamXlaInfo;

/**
 * 查询上游分录凭证(XLA)的入参：按账簿、核算规则、事件行类型，取上游单据这些分录生成的分录凭证
 */
public class QueryUpStreamXlaInputParam {

    private final QueryUpStreamXlaInfo<?> queryInfo;

    /**
     * 上游(父)单据的分录ID
     */
    private final Collection<Long> parentBillEntryIds;

    /**
     * The collection is kept by reference, not copied.
     */
    public QueryUpStreamXlaInputParam(QueryUpStreamXlaInfo<?> queryInfo, Collection<Long> parentBillEntryIds) {
        this.queryInfo = queryInfo;
        this.parentBillEntryIds = parentBillEntryIds;
    }

    public long getAcctBookId() {
        return queryInfo.getAcctBookId();
    }

    public long getAcctRuleId() {
        return queryInfo.getAcctRuleId();
    }

    public long getEvtLineTypeId() {
        return queryInfo.getEvtLineTypeId();
    }

    public String getParentBillType() {
        return queryInfo.getTargetParentBillType();
    }

    public String getParentEntryNum() {
        return queryInfo.getTargetParentEntryNum();
    }

    public Collection<Long> getParentBillEntryIds() {
        return parentBillEntryIds;
    }

    /**
     * 查询的字段：全部可取字段，结果行的值按枚举的顺序
     */
    public QueryUpSteamXlaFieldEnum[] getQueryXlaFields() {
        // values() returns a new array in declaration order. SRC_BILL_ENTRY_ID is therefore at
        // index 0, and all six fields are requested.
        return QueryUpSteamXlaFieldEnum.values();
    }
}
