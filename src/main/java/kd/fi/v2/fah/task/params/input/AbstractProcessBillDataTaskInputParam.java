/*
 * Holds the values that every bill-processing subtask input shares: the request id, the output
 * batch number, the source id collection, a preview flag and a flag for ids read from the cache
 * table. Subclasses provide getTaskGrpType, which toString prints. A parameter can be built from
 * explicit values or copied from a parent task's parameter.
 */
package kd.fi.v2.fah.task.params.input;

import java.util.Collection;

/**
 * 子任务入参基类
 *
 */
@Deprecated
public abstract class AbstractProcessBillDataTaskInputParam implements IProcessBillDataTaskInputParam {


    /**
     * 单据处理请求Id
     */
    protected long requestId;
    /**
     * 输出批次号
     */
    protected int batchSeqNo;

    /**
     * 任务ID列表
     */
    protected Collection<Long> srcIds;

    /**
     * 原日志ID是否来源于缓存表
     */
    protected boolean idFromCache;

    /**
     * 是否只进行预览
     */
    protected boolean isPreviewMode;


    /**
     * requestId stays 0 and srcIds stays null until set, because no value is assigned to them
     * here.
     */
    public AbstractProcessBillDataTaskInputParam() {
        this.batchSeqNo = 0;
        this.isPreviewMode = false;
        this.idFromCache = false;
    }

    /**
     * The value-taking constructors leave isPreviewMode and idFromCache at their default of false.
     */
    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo, Collection<Long> srcIds) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
        this.srcIds = srcIds;
    }

    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
    }

    public AbstractProcessBillDataTaskInputParam(long requestId, int batchSeqNo, Collection<Long> srcIds, boolean isPreviewMode) {
        this.requestId = requestId;
        this.batchSeqNo = batchSeqNo;
        this.srcIds = srcIds;
        this.isPreviewMode = isPreviewMode;
    }

    /**
     * Delegates to copyFromTaskInputParam, so the two ways of copying always take the same fields.
     */
    public AbstractProcessBillDataTaskInputParam(IProcessBillDataTaskInputParam srcParam) {
        copyFromTaskInputParam(srcParam);
    }

    /**
     * 从父任务入参对象拷贝相关属性
     *
     * @param srcParam 父任务入参
     */
    public void copyFromTaskInputParam(IProcessBillDataTaskInputParam srcParam) {
        // Only these four values come from the parent. idFromCache is not copied, so it stays
        // false when built this way, or keeps its earlier value when called on an existing object.
        this.requestId = srcParam.getRequestId();
        this.batchSeqNo = srcParam.getBatchSeqNo();
        this.isPreviewMode = srcParam.isPreviewMode();
        this.srcIds = srcParam.getSrcIds();
    }

    @Override
    public String toString() {
        // The label is a fixed literal rather than the runtime class name, and the preview and
        // cache flags are not printed.
        return "BaseProcessBillDataTaskInputParam{" +
                "requestId=" + requestId +
                ", batchSeqNo=" + batchSeqNo +
                ", taskType=" + getTaskGrpType() +
                ", srcIds=" + srcIds +
                '}';
    }

    @Override
    public Long getRequestId() {
        // Boxes the primitive field, so the result is never null; a request id that was never set
        // reads as 0.
        return this.requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    @Override
    public void setBatchSeqNo(int batchSeqNo) {
        this.batchSeqNo = batchSeqNo;
    }


    @Override
    public Collection<Long> getSrcIds() {
        return srcIds;
    }

    @Override
    public void setSrcIds(Collection<Long> srcIds) {
        this.srcIds = srcIds;
    }


    @Override
    public boolean isPreviewMode() {
        return this.isPreviewMode;
    }

    @Override
    public void setPreviewMode(boolean previewMode) {
        isPreviewMode = previewMode;
    }

    public boolean isIdFromCache() {
        return idFromCache;
    }

    public void setIdFromCache(boolean idFromCache) {
        this.idFromCache = idFromCache;
    }
}
