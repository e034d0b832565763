/*
 * Fixed bundle handed to the code that generates XLA from one batch of source rows: request id,
 * preview flag, the shared XLADataContext, the rule group, the rows and two insert builders for
 * heads and lines. Every field is final and set once. The data context and the builders are shared
 * references, so state written into them is seen by every holder.
 */
package kd.fi.v2.fah.event.mservice.context;

import java.util.Collection;

import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * 一批源数据生成分录的上下文：源数据分组(取数字段及核算用途)、这一批源数据行，及分录头、分录行的插入参数
 */
public class SingleXLATaskContext {

    private final Long requestId;

    /**
     * Boxed Boolean, so it may be null, and using it directly in a condition would then throw.
     */
    private final Boolean isPreview;

    private final XLADataContext xlaContext;

    private final XLARuleSourceDataGroup ruleGroup;

    /**
     * 源数据行，按取数字段的读取位置存放
     */
    private final Collection<Object[]> sourceData;

    /**
     * Head and line inserts use separate builders, so head rows and line rows accumulate apart.
     */
    private final BaseInsertSqlBuilder xlaHeadData;

    private final BaseInsertSqlBuilder xlaLineData;

    public SingleXLATaskContext(Long requestId, Boolean isPreview, XLADataContext xlaContext,
                                XLARuleSourceDataGroup ruleGroup, Collection<Object[]> sourceData,
                                BaseInsertSqlBuilder xlaHeadData, BaseInsertSqlBuilder xlaLineData) {
        this.requestId = requestId;
        this.isPreview = isPreview;
        this.xlaContext = xlaContext;
        this.ruleGroup = ruleGroup;
        this.sourceData = sourceData;
        this.xlaHeadData = xlaHeadData;
        this.xlaLineData = xlaLineData;
    }

    public Long getRequestId() {
        return requestId;
    }

    public Boolean getIsPreview() {
        return isPreview;
    }

    public XLADataContext getXlaContext() {
        return xlaContext;
    }

    public XLARuleSourceDataGroup getRuleGroup() {
        return ruleGroup;
    }

    /**
     * Returns the same collection passed in, so its iteration order is whatever the caller
     * supplied.
     */
    public Collection<Object[]> getSourceData() {
        return sourceData;
    }

    public BaseInsertSqlBuilder getXLAHeadData() {
        return xlaHeadData;
    }

    public BaseInsertSqlBuilder getXLALineData() {
        return xlaLineData;
    }
}
