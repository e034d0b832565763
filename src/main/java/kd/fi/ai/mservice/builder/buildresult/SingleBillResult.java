/*
 * Result for one bill inside a task result: a back reference to the owning SingleTaskResult, the
 * entry group chosen for the bill (null until set), and a mutable list of report details that
 * callers append to through the getter.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.util.ArrayList;
import java.util.List;

import kd.fi.ai.mservice.builder.compiler.TplGroupCompiler;

/**
 * 生成任务中一张单据的结果
 */
public class SingleBillResult {

    private final SingleTaskResult taskResult;

    /** 单据使用的模板分录组 */
    private TplGroupCompiler tplGroupCompiler;

    /** 生成报告明细 */
    private final List<ReportDetail> reportDetails = new ArrayList<>();

    /**
     * Package-private, so results are created only through SingleTaskResult.getBillResult, which
     * supplies the owner.
     */
    SingleBillResult(SingleTaskResult taskResult) {
        this.taskResult = taskResult;
    }

    public SingleTaskResult getTaskResult() {
        return taskResult;
    }

    public TplGroupCompiler getTplGroupCompiler() {
        return tplGroupCompiler;
    }

    public void setTplGroupCompiler(TplGroupCompiler tplGroupCompiler) {
        this.tplGroupCompiler = tplGroupCompiler;
    }

    public List<ReportDetail> getReportDetails() {
        return reportDetails;
    }
}
