/*
 * Bundles the inputs of one mapping lookup: the fixed rule structure, plus the changeable
 * organisation, input values and query date. The values follow the order of the structure's input
 * parameters, so values[n] matches the parameter with seq n.
 */
package kd.fi.v2.fah.models.mapping;

import java.io.Serializable;
import java.util.Date;

import kd.fi.v2.fah.models.mapping.impl.MappingStructureMeta;

/**
 * 一次映射查找的输入：映射规则结构，按参数顺序排列的输入值，组织和查找日期
 */
public class MappingSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private final MappingStructureMeta structureMeta;

    private Long orgId;

    /**
     * The array is stored and returned by reference, not copied.
     */
    private Object[] values;

    private Date queryDate;

    public MappingSearchParam(MappingStructureMeta structureMeta) {
        this.structureMeta = structureMeta;
    }

    public MappingStructureMeta getStructureMeta() {
        return structureMeta;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public Object[] getValues() {
        return values;
    }

    public void setValues(Object[] values) {
        this.values = values;
    }

    /**
     * 映射值须在该日期有效；为null时不按日期过滤
     */
    public Date getQueryDate() {
        return queryDate;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }
}
