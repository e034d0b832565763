package kd.fi.v2.fah.models.context;

import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;

/**
 * 接口凭证推送总账的任务上下文
 */
public class GLTaskVoucherPushContext implements ITaskVoucherPushContext {

    private final List<Long> nextBatchIds;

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
