/*
 * Holds the changing state of one push of interface vouchers to the general ledger. It tracks the
 * ids still to load, the vouchers of the batch now loaded, the ids already handled, the ids saved
 * as staged ledger vouchers, the submit result and two failure flags. Each batch is loaded into
 * currBatchSrcVoucher, and refreshBufferBatchData then moves its ids into interFaceTableIds and
 * may clear the batch before the next load. The constructor fixes the batch inputs. The tracker,
 * report context and pre-save threshold are assigned later through setters, so they stay null or 0
 * until a caller sets them.
 */
package kd.fi.v2.fah.models.context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.entity.operate.result.OperationResult;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;

/**
 * 接口凭证推送总账的任务上下文
 */
public class GLTaskVoucherPushContext implements ITaskVoucherPushContext {

    /**
     * The caller's list is stored by reference and returned by getNextBatchIds, so changes made
     * through either side show in both.
     */
    private final List<Long> nextBatchIds;

    /**
     * The list object is final, so callers fill it through getCurrBatchSrcVoucher; this class
     * empties it only in refreshBufferBatchData(true).
     */
    private final List<FahGLVoucher> currBatchSrcVoucher = new ArrayList<>();

    /**
     * 异常处理策略，写入追踪表的冲销标识
     */
    private final EventReverseStatusEnum reverseStatusEnum;

    /**
     * 每批加载的最大分录数
     */
    private final int maxSize;

    private final IFahJobContext fahJobContext;

    /**
     * 追踪数据缓存超过该行数时先写入数据库
     */
    private int preSaveMaxSize;

    /**
     * 分合拆追踪：接口凭证与分录凭证的对应关系
     */
    private FahVoucherTrackerContext tracker;

    /**
     * 已加载处理的接口凭证ID
     */
    private final List<Long> interFaceTableIds = new ArrayList<>();

    /**
     * 已保存为总账凭证(暂存)的凭证ID
     */
    private final Set<Long> hasSaveVoucherIds = new LinkedHashSet<>();

    /**
     * 提交总账凭证的操作结果
     */
    private OperationResult opation = new OperationResult();

    /**
     * 推送阶段的失败单据记录
     */
    private BuildVoucherReportInfoContext reportContext;

    /**
     * 为false时本次推送整批视为失败
     */
    private boolean allTaskStatus = true;

    /**
     * 提交事务是否需要回滚(删除失败凭证时出错)
     */
    private boolean transactionNeedRollback;

    /**
     * Only these four inputs are fixed for the whole push; allTaskStatus starts true,
     * transactionNeedRollback false, and the result starts as an empty OperationResult.
     */
    public GLTaskVoucherPushContext(List<Long> nextBatchIds, EventReverseStatusEnum reverseStatusEnum, int maxSize,
                                    IFahJobContext fahJobContext) {
        this.nextBatchIds = nextBatchIds;
        this.reverseStatusEnum = reverseStatusEnum;
        this.maxSize = maxSize;
        this.fahJobContext = fahJobContext;
    }

    @Override
    public List<Long> getNextBatchIds() {
        return nextBatchIds;
    }

    @Override
    public List<FahGLVoucher> getCurrBatchSrcVoucher() {
        return currBatchSrcVoucher;
    }

    @Override
    public List<Long> getInterFaceTableIds() {
        return interFaceTableIds;
    }

    /**
     * 当前批次的凭证ID记入已加载处理的接口凭证ID；clearBatch为true时同时清空当前批次
     */
    public void refreshBufferBatchData(boolean clearBatch) {
        // The ids are copied before the optional clear, so they are recorded even when the batch
        // is kept. Because interFaceTableIds is a list, a batch with vouchers 11 and 12 passed
        // first with false and then with true leaves [11, 12, 11, 12].
        for (FahGLVoucher voucher : currBatchSrcVoucher) {
            interFaceTableIds.add(voucher.getId());
        }
        if (clearBatch) {
            currBatchSrcVoucher.clear();
        }
    }

    /**
     * The set keeps insertion order and ignores repeats, so an id saved twice keeps one entry in
     * its first position.
     */
    public Set<Long> getHasSaveVoucherIds() {
        return hasSaveVoucherIds;
    }

    @Override
    public OperationResult getOpation() {
        return opation;
    }

    /**
     * Replaces the initial empty result; getOpation returns whatever was set last.
     */
    public void setOpation(OperationResult opation) {
        this.opation = opation;
    }

    public BuildVoucherReportInfoContext getReportContext() {
        return reportContext;
    }

    public void setReportContext(BuildVoucherReportInfoContext reportContext) {
        this.reportContext = reportContext;
    }

    public boolean isAllTaskStatus() {
        return allTaskStatus;
    }

    public void setAllTaskStatus(boolean allTaskStatus) {
        this.allTaskStatus = allTaskStatus;
    }

    public boolean isTransactionNeedRollback() {
        return transactionNeedRollback;
    }

    public void setTransactionNeedRollback(boolean transactionNeedRollback) {
        this.transactionNeedRollback = transactionNeedRollback;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public IFahJobContext getFahJobContext() {
        return fahJobContext;
    }

    public EventReverseStatusEnum getReverseStatusEnum() {
        return reverseStatusEnum;
    }

    public int getPreSaveMaxSize() {
        return preSaveMaxSize;
    }

    public void setPreSaveMaxSize(int preSaveMaxSize) {
        this.preSaveMaxSize = preSaveMaxSize;
    }

    public FahVoucherTrackerContext getTracker() {
        return tracker;
    }

    public void setTracker(FahVoucherTrackerContext tracker) {
        this.tracker = tracker;
    }
}
