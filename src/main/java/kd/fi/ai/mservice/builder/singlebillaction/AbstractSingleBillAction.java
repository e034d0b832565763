/*
 * Base for one step of building vouchers for a single bill. Execute runs DoAction, whose base
 * version puts the task's current bill and that bill's result into fields that the helper methods
 * use. Subclasses override DoAction and call super first.
 */
package kd.fi.ai.mservice.builder.singlebillaction;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.builder.SingleBillContext;
import kd.fi.ai.builder.VoucherCheckItem;
import kd.fi.ai.builder.VoucherErrLevel;
import kd.fi.ai.mservice.builder.buildresult.ReportDetail;
import kd.fi.ai.mservice.builder.buildresult.SingleBillResult;
import kd.fi.ai.mservice.builder.buildresult.SingleTaskResult;

/**
 * 单张单据生成凭证的一个步骤
 */
public abstract class AbstractSingleBillAction {

    private static final Log logger = LogFactory.getLog(AbstractSingleBillAction.class);

    protected final ISingleTaskContext taskContext;

    protected final SingleTaskResult taskResult;

    /** 当前处理的单据 */
    protected SingleBillContext billContext;

    /** 当前单据的结果 */
    protected SingleBillResult billResult;

    protected AbstractSingleBillAction(ISingleTaskContext taskContext, SingleTaskResult taskResult) {
        this.taskContext = taskContext;
        this.taskResult = taskResult;
    }

    /**
     * 引擎为任务当前处理的单据执行本步骤
     */
    public void Execute() {
        DoAction();
    }

    /**
     * 执行步骤；子类先调用本方法，取得任务当前处理的单据及其结果
     */
    protected void DoAction() {
        // These fields are overwritten on every run, so an instance follows whichever bill the
        // task holds at that moment. The log and report helpers read them and throw a
        // NullPointerException if DoAction has not run yet.
        billContext = taskContext.getBillContext();
        billResult = taskResult.getBillResult(billContext.getSrcBillId());
    }

    protected void WriteInfoLog(String message) {
        // Each message is tagged with the runtime subclass name and the source bill id.
        logger.info("{}: bill {}: {}", getClass().getSimpleName(), billContext.getSrcBillId(), message);
    }

    /**
     * 在当前单据的生成报告中写一条明细
     */
    protected void WriteReportDetail(VoucherCheckItem checkItem, VoucherErrLevel errLevel, String message) {
        billResult.getReportDetails().add(new ReportDetail(checkItem, errLevel, message));
    }

    protected void WriteErrorLog(Exception e) {
        logger.error("{}: bill {}: {}", getClass().getSimpleName(), billContext.getSrcBillId(), e.getMessage(), e);
    }
}
