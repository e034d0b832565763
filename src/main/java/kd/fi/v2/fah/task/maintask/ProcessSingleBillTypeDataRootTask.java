/*
 * Root task for processing one bill type whose listener callbacks do little: beforeTaskStart does
 * nothing, and the exception, batch and partition callbacks return fixed answers. Only
 * afterTaskCompleted acts, routing completions of the dispatch and bill-to-event groups to their
 * per-group hooks with the current batch sequence number, while every other group type is accepted
 * and ignored.
 */
package kd.fi.v2.fah.task.maintask;

import java.util.Collection;
import java.util.concurrent.Future;

import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

public class ProcessSingleBillTypeDataRootTask extends AbstractProcessBillTypeDataRootTask {

    /**
     * 当前批次任务的单据类型
     */
    protected String currentBatchBillType;



    /**
     * 开始批次任务时返回本批次的源单据
     */
    protected Collection<Long> currentBatchBillIds;

    public ProcessSingleBillTypeDataRootTask(ProcessBillDataRootTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {

    }

    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        return true;
    }

    @Override
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        return true;
    }

    @Override
    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return false;
    }

    @Override
    protected boolean onBatchCompleted_Bill_Dispatch_Task(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        return true;
    }

    @Override
    protected boolean onBatchCompleted_Bill_To_Event_Task(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        return true;
    }



    @Override
    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {

        // The type code must be a FahTaskGrpTypeEnum or null. Null ends handling.
        FahTaskGrpTypeEnum taskType = (FahTaskGrpTypeEnum) srcWorkTask.getTaskTypeCode();

        // Returning here keeps a null enum out of the switch, which would throw
        // NullPointerException.
        if(taskType == null){
            return ;
        }

        switch (taskType){

            case Bill_Dispatch_TaskGrp:{
                // The root's own currentBatchSeqNo is passed rather than a number from the sub
                // task, and the hook's boolean result is discarded.
                onBatchCompleted_Bill_Dispatch_Task(srcWorkTask, this.currentBatchSeqNo, taskResult, withError);
                break;
            }
            case Bill_To_Event_TaskGrp:{
                onBatchCompleted_Bill_To_Event_Task(srcWorkTask, this.currentBatchSeqNo, taskResult, withError);
                break;
            }
            // These groups complete with no follow-up here.
            case Event_To_XLA_TaskGrp:{
                break;
            }
            case XLA_To_InterfaceVoucher_TaskGrp:{
                break;
            }
            case InterfaceVoucher_PushTo_GL_TaskGrp:{
                break;
            }
            case GLVoucher_Validate_And_Sumbit_TaskGrp:{
                break;
            }
            case GLVoucher_Writeback_TaskGrp:{
                break;
            }

            case Clean_Data_TaskGrp:
                break;
        }

    }


    /**
     * Returns the stored collection reference itself, so callers see later changes to it and get
     * null if it was never set.
     */
    protected Collection<Long> getNexBatchSrcBillIds() {
        return this.currentBatchBillIds;
    }

    protected Future executeSubTask(IFahDataWorkTask subTask){
        return null;
    }
}
