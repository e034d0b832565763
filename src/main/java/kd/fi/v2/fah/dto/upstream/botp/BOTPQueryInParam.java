/*
 * Mutable parameter bean for a BOTP upstream lookup. It names the table the query IDs come from,
 * the header table of the target bill, optionally the target tables to search with their entity
 * keys, and the query IDs themselves. It also keeps the service-level BOTP query it was built for.
 * Every field starts null and is filled through setters.
 */
package kd.fi.v2.fah.dto.upstream.botp;

import java.util.Map;

import kd.fi.v2.fah.dto.upstream.service.QueryBOTPBillInfo;

/**
 * 按单据转换(BOTP)关联查找上游单据的入参：从查询的表与ID出发，沿关联表向上找到目标单据的行
 */
public class BOTPQueryInParam {

    /**
     * 查询ID所在的表(当前单据的单据头或分录)
     */
    private Long queryEntityMetaTableId;

    /**
     * 目标(上游)单据的单据头表
     */
    private Long lookupTargetBillMetaTableId;

    /**
     * 目标单据上要找的表 -> 实体标识；为空时找目标单据的任一表
     */
    private Map<Long, String> lookupTargetEntityTypes;

    /**
     * IDs of rows in the table named by queryEntityMetaTableId; these are the IDs the result
     * reports back as matched or unmatched.
     */
    private Long[] queryBillIds;

    private QueryBOTPBillInfo sourceQueryInfo;

    public Long getQueryEntityMetaTableId() {
        return queryEntityMetaTableId;
    }

    public void setQueryEntityMetaTableId(Long queryEntityMetaTableId) {
        this.queryEntityMetaTableId = queryEntityMetaTableId;
    }

    public Long getLookupTargetBillMetaTableId() {
        return lookupTargetBillMetaTableId;
    }

    public void setLookupTargetBillMetaTableId(Long lookupTargetBillMetaTableId) {
        this.lookupTargetBillMetaTableId = lookupTargetBillMetaTableId;
    }

    public Map<Long, String> getLookupTargetEntityTypes() {
        return lookupTargetEntityTypes;
    }

    public void setLookupTargetEntityTypes(Map<Long, String> lookupTargetEntityTypes) {
        this.lookupTargetEntityTypes = lookupTargetEntityTypes;
    }

    public Long[] getQueryBillIds() {
        return queryBillIds;
    }

    public void setQueryBillIds(Long[] queryBillIds) {
        this.queryBillIds = queryBillIds;
    }

    /**
     * Stores the caller's service-level BOTP query as given; this class declares no getter for it.
     */
    public void setSourceQueryInfo(QueryBOTPBillInfo sourceQueryInfo) {
        this.sourceQueryInfo = sourceQueryInfo;
    }
}
