/*
 * Loading step of the general-ledger generation chain. doAction loads voucher interface data for
 * the next batch through FahGroupMergeDataDao, capped by the context's max size. pollingTask
 * removes the loaded batch's ids from the pending id list and refreshes the buffered batch data.
 * Both methods cast the context to GLTaskVoucherPushContext.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.util.List;
import java.util.stream.Collectors;

import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

/**
 * 加载当前批次需要处理的凭证接口数据。
 */
public class VoucherDataLoadService extends AbstractVoucherDataPushService {

    public VoucherDataLoadService(AbstractVoucherDataPushService next) {
        super(next);
    }

    public VoucherDataLoadService() {

    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;
        FahGroupMergeDataDao.loadFahVoucherIFData(context,glContext.getMaxSize());
    }

    @Override
    public void pollingTask(ITaskVoucherPushContext context) {
        // Removing these ids is what lets the batch loop in GLVoucherDataPushServiceImpl shrink
        // its pending list. removeAll drops every occurrence of each id, including duplicates.
        List<Long> hasDoneIds = context.getCurrBatchSrcVoucher().stream().map(m -> m.getId()).collect(Collectors.toList());
        context.getNextBatchIds().removeAll(hasDoneIds);
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;
        glContext.refreshBufferBatchData(false);
    }
}
