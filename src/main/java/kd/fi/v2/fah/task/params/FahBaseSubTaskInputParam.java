/*
 * Base input for sub-tasks derived from a root task. The constructor copies the request id and
 * preview flag out of the root context. Because that context is transient, it is null after
 * deserialization, while the copied values survive. Batch number and source ids are set
 * afterwards.
 */
package kd.fi.v2.fah.task.params;

import java.io.Serializable;
import java.util.Collection;

import kd.fi.v2.fah.task.context.request.ProcessBillDataRootTaskContext;

/**
 * 根任务派生的子任务入参基类：请求id与预览模式取自根任务上下文
 */
public abstract class FahBaseSubTaskInputParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 单据处理请求Id
     */
    protected long requestId;

    /**
     * 批次号
     */
    protected int batchSeqNo;

    /**
     * 待处理的源数据id
     */
    protected Collection<Long> srcIds;

    /**
     * 是否只进行预览
     */
    protected boolean isPreviewMode;

    /**
     * 根任务上下文，仅在运行时传递
     */
    protected transient ProcessBillDataRootTaskContext rootTaskContext;

    /**
     * Leaves every field at its default: request id 0, batch 0, source ids null, preview false.
     */
    protected FahBaseSubTaskInputParam() {
    }

    protected FahBaseSubTaskInputParam(ProcessBillDataRootTaskContext rootTaskContext) {
        this.rootTaskContext = rootTaskContext;
        // With a null root context, the request id stays 0 and preview mode stays false.
        if (rootTaskContext != null) {
            this.requestId = rootTaskContext.getRequestId();
            this.isPreviewMode = rootTaskContext.isPreviewMode();
        }
    }

    /**
     * Boxes the primitive field, so this never returns null and gives 0 when no request id was
     * set.
     */
    public Long getRequestId() {
        return requestId;
    }

    public int getBatchSeqNo() {
        return batchSeqNo;
    }

    public void setBatchSeqNo(int batchSeqNo) {
        this.batchSeqNo = batchSeqNo;
    }

    public Collection<Long> getSrcIds() {
        return srcIds;
    }

    public void setSrcIds(Collection<Long> srcIds) {
        this.srcIds = srcIds;
    }

    public boolean isPreviewMode() {
        return isPreviewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.isPreviewMode = previewMode;
    }
}
