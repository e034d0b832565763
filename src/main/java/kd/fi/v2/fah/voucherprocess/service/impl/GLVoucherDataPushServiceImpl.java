/*
 * Drives the general-ledger voucher push for one GLTaskVoucherPushContext in two phases. Once
 * checkContext passes, a generation chain of load, validate and transform services runs in list
 * order, pass after pass, while the context still has pending batch ids. A system parameter
 * chooses GLTransVoucherDataService2 or GLTransVoucherDataService as the transform step. A push
 * chain of GLPushVoucherDataService and GLResultDealService then runs once. Every doPushData call
 * is timed and logged through addLogDetail.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.util.LinkedList;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.dao.FahGroupMergeDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;
import kd.fi.v2.fah.voucherprocess.service.IVoucherDataPushService;

public class GLVoucherDataPushServiceImpl implements IVoucherDataPushService {
    private static final Log log = LogFactory.getLog(GLVoucherDataPushServiceImpl.class);
    private final GLTaskVoucherPushContext context;

    @Override
    public void pushVoucher() {
        addLogDetail(this.getClass().getName() + ": pushVoucher start");
        if (!FahGroupMergeDataDao.checkContext(context)) {
            return;
        }
        if (context.getNextBatchIds().size() > 10000) {
        }

        long totalTime = System.currentTimeMillis();
        int totalServiceCnt = 0;
        LinkedList<AbstractVoucherDataPushService> genDataExcuteChain = new LinkedList<>();
        genDataExcuteChain.add(new VoucherDataLoadService());
        genDataExcuteChain.add(new GLValidateVoucherDataService());
        // With the default "false", the older GLTransVoucherDataService is used.
        if (Boolean.parseBoolean(SysParamConfig.get("fah.evt.GLTransVoucherDataService.version.new", "false"))) {
            genDataExcuteChain.add(new GLTransVoucherDataService2());
        } else {
            genDataExcuteChain.add(new GLTransVoucherDataService());
        }
        // The loop ends only when the chain empties getNextBatchIds, and each pass runs all three
        // services in order.
        while (!context.getNextBatchIds().isEmpty()) {
            for (AbstractVoucherDataPushService service : genDataExcuteChain) {
                long serviceTime = System.currentTimeMillis();
                service.doPushData(context);
                // This counts service calls rather than batches. Two generation passes give 6, and
                // the push chain then adds 2 for a final total of 8.
                ++totalServiceCnt;
                String GenDataMsg = String.format("[GenData] Execute Service %s : timecost=%dms, ServiceCnt: %d", service.getClass().getSimpleName(), System.currentTimeMillis() - serviceTime, totalServiceCnt);
                addLogDetail(GenDataMsg);
            }
        }
        LinkedList<AbstractVoucherDataPushService> pushDataExcuteChain = new LinkedList<>();
        pushDataExcuteChain.add(new GLPushVoucherDataService());
        pushDataExcuteChain.add(new GLResultDealService());
        for (AbstractVoucherDataPushService service : pushDataExcuteChain) {
            long serviceTime = System.currentTimeMillis();
            service.doPushData(context);
            ++totalServiceCnt;
            String PushDataMsg = String.format("[PushData] Execute Service %s : timecost=%dms, ServiceCnt: %d", service.getClass().getSimpleName(), System.currentTimeMillis() - serviceTime, totalServiceCnt);
            addLogDetail(PushDataMsg);
        }
        String endMsg = String.format("Execute Service [%d]: Total TimeCost=%dms", totalServiceCnt, System.currentTimeMillis() - totalTime);
        addLogDetail(endMsg);
    }

    private void addLogDetail(String msg) {
        log.info(msg);
        // Messages always go to the class log. They are also added to the background task log only
        // when a job context is attached.
        if (null != context.getFahJobContext()) {
            context.getFahJobContext().getFahBgTaskLogger().addDetailEntry(msg);
        }
    }

    public GLVoucherDataPushServiceImpl(GLTaskVoucherPushContext context) {
        this.context = context;
    }
}
