/*
 * Input contract for bill data tasks, exposing the request id, batch number, source ids, preview
 * flag and owning task group.
 */
package kd.fi.v2.fah.task.params.input;

import java.io.Serializable;
import java.util.Collection;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 单据数据处理任务的入参
 */
public interface IProcessBillDataTaskInputParam extends Serializable {

    /**
     * 单据处理请求Id
     */
    Long getRequestId();

    /**
     * 批次号
     */
    int getBatchSeqNo();

    /**
     * Lets a caller assign the batch number after the input is built.
     */
    void setBatchSeqNo(int batchSeqNo);

    /**
     * 待处理的源数据id
     */
    Collection<Long> getSrcIds();

    /**
     * Replaces the source ids the task will process.
     */
    void setSrcIds(Collection<Long> srcIds);

    /**
     * 是否只进行预览
     */
    boolean isPreviewMode();

    /**
     * Switches between preview-only and full processing.
     */
    void setPreviewMode(boolean previewMode);

    /**
     * 入参所属的任务组
     */
    FahTaskGrpTypeEnum getTaskGrpType();
}
