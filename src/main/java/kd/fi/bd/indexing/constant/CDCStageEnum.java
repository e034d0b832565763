package kd.fi.bd.indexing.constant;

/**
 * 数据块在流式处理中的阶段
 */
public enum CDCStageEnum {
    /**
     * 开始处理
     */
    Started,
    /**
     * 处理结束(成功与否另行标识)
     */
    Completed,
    /**
     * 未处理即被取消
     */
    Canceled
}
