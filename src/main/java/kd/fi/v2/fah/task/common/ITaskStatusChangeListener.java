package kd.fi.v2.fah.task.common;

/**
 * 任务状态变化监听器：父任务(或服务)由此得知子任务的开始、出错、批次完成、分区组完成与结束
 */
public interface ITaskStatusChangeListener {

    /**
     * 任务开始执行前
     */
    void beforeTaskStart(IFahDataWorkTask srcWorkTask);

    /**
     * 任务执行出错
     *
     * @param srcWorkTask    源任务
     * @param batchSeqNo     出错的批次序号
     * @param errorMsg       错误信息
     * @param errorDataParam 出错的数据或参数
     * @param ex             异常，可为null
     * @return true 表示继续处理
     */
    boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex);

    /**
     * 任务的一个批次处理完成
     *
     * @param srcWorkTask 源任务
     * @param batchSeqNo  批次序号
     * @param batchResult 批次结果
     * @param withError   批次是否有错误
     * @return true 表示继续处理
     */
    boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError);

    /**
     * 任务的一个分区组处理完成
     *
     * @return true 表示继续处理
     */
    boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask);

    /**
     * 任务执行结束
     *
     * @param srcWorkTask 源任务
     * @param taskResult  任务结果
     * @param withError   任务是否有错误
     */
    void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError);
}
