/*
 * Reads the custom groups of a business dimension combination, and the combination's entry rows
 * that belong to given group ids. Both are returned as plain query collections, and the second
 * query's group ids can be those the first one returns.
 */
package kd.fi.v2.fah.dao.event;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 业务维度组合的自定义分组：分组即挂在维度组合下的映射类型(fah_valmap_typenew)，分组内各维度的启用、必录记在维度组合分录
 */
public class FahBizDimComDao {

    /**
     * 维度组合下的自定义分组：id, number, name
     */
    public DynamicObjectCollection queryGroupData(Long dimGrpId) {
        return QueryServiceHelper.query("fah_valmap_typenew", "id,number,name",
                new QFilter[]{new QFilter("group", "=", dimGrpId)}, "number");
    }

    /**
     * 维度组合中属于这些自定义分组的分录：fCustGrpID, fBizDimTypeId, fbizdimtypenum, fIsEnabled, fIsRequired，按分录序号
     */
    public DynamicObjectCollection queryEntryGroupData(Long dimGrpId, List<Long> groupIds) {
        return QueryServiceHelper.query("fah_biz_dimgrp_en", "fCustGrpID,fBizDimTypeId,fbizdimtypenum,fIsEnabled,fIsRequired",
                new QFilter[]{new QFilter("fid", "=", dimGrpId), new QFilter("fCustGrpID", "in", groupIds)}, "fseq");
    }
}
