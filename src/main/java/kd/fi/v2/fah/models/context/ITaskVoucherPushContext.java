package kd.fi.v2.fah.models.context;

import java.util.List;

import kd.bos.entity.operate.result.OperationResult;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;

/**
 * 接口凭证推送任务的上下文：待处理的接口凭证ID与当前批次已加载的凭证
 */
public interface ITaskVoucherPushContext {

    /**
     * 尚未处理的接口凭证ID(t_fah_voucher_if.fid)
     */
    List<Long> getNextBatchIds();

    /**
     * 当前批次从接口表加载的凭证及其分录
     */
    List<FahGLVoucher> getCurrBatchSrcVoucher();

    /**
     * 已加载处理的接口凭证ID(t_fah_voucher_if.fid)
     */
    List<Long> getInterFaceTableIds();

    /**
     * 提交总账凭证的操作结果
     */
    OperationResult getOpation();
}
