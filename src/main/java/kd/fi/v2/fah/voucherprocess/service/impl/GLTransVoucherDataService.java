/*
 * Turns the current batch of merged FahGLVoucher objects into gl_voucher dynamic objects, assigns
 * voucher numbers, and saves them. It records the saved ids in the context, where
 * GLPushVoucherDataService submits them, then clears the batch. Two system parameters, both
 * defaulting to false, control date truncation to the day and whether the save opens a new
 * transaction.
 */
package kd.fi.v2.fah.voucherprocess.service.impl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.util.DateUtil;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

/**
 * @Description 凭证实体转换
 */
public class GLTransVoucherDataService extends AbstractVoucherDataPushService {

    private static final Log logger = LogFactory.getLog(GLTransVoucherDataService.class);


    public GLTransVoucherDataService(AbstractVoucherDataPushService next) {
        super(next);
    }

    public GLTransVoucherDataService() {
    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {
        List<FahGLVoucher> currBatchSrcVoucher = context.getCurrBatchSrcVoucher();
        List<DynamicObject> voucherCol = currBatchSrcVoucher.stream().map(m -> m.toGLVoucherDynamicObject("gl_voucher")).collect(Collectors.toList());
        // Numbers are keyed by voucher id. An id without a number gets a null billno.
        Map<Long, String> voucherno = FahGenerateVoucherDataDao.genVoucherno(voucherCol);
        boolean dateTruncate = Boolean.parseBoolean(SysParamConfig.get("fah.evt.GLTransVoucherDataService.dateTruncate", "false"));
        for (DynamicObject vch : voucherCol) {
            Long vid = vch.getLong("id");
            String billno = voucherno.get(vid);
            vch.set("billno", billno);
            // When enabled, the business and booked dates keep only year, month and day.
            if (dateTruncate) {
                vch.set("bizdate", DateUtil.dateTruncate_YYYY_MM_DD(vch.getDate("bizdate")));
                vch.set("bookeddate", DateUtil.dateTruncate_YYYY_MM_DD(vch.getDate("bookeddate")));
            }
        }

        long start = System.currentTimeMillis();
        Object[] vouchers = null;
        // 是否使用新开事务/嵌套事务
        boolean useRequiresNew = Boolean.parseBoolean(SysParamConfig.get("fah.evt.GLTransVoucherDataService.useRequiresNew", "false"));
        // With useRequiresNew the save runs in its own transaction instead of joining the
        // caller's.
        try (TXHandle x = useRequiresNew ? TX.requiresNew() : TX.required()) {
            try {
                vouchers = SaveServiceHelper.save(voucherCol.toArray(new DynamicObject[0]));
            } catch (Throwable e) {
                logger.error("#handleOperation保存凭证进入数据库失败");
                logger.error(e);
                // On failure the save is rolled back and the error rethrown. No ids are recorded
                // and the batch is not cleared.
                x.markRollback();
                throw e;
            }
        }
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;
        // These counts are used only for the log line below.
        int vchHeadSaveSuccessCount = vouchers.length;
        int vchLineSaveSuccessCount = 0;
        for (Object voucher : vouchers) {
            DynamicObject vch = (DynamicObject) voucher;
            vchLineSaveSuccessCount += vch.getDynamicObjectCollection("entries").size();
            // Only ids returned by the save are added, and these are what GLPushVoucherDataService
            // submits.
            glContext.getHasSaveVoucherIds().add(vch.getLong("id"));
        }

        //清理已经处理的数据
        glContext.getCurrBatchSrcVoucher().clear();
        long end = System.currentTimeMillis();
        String saveTmpGlVoucherMsg = String.format("----FAH----saveTmpGlVoucher_SaveServiceHelper.save, useRequiresNew: %b, vchHeadSaveSuccessCount: %d, vchLineSaveSuccessCount: %d, cost: %d ms", useRequiresNew, vchHeadSaveSuccessCount, vchLineSaveSuccessCount, end - start);
        addLogDetail(saveTmpGlVoucherMsg, logger, context);
    }

    @Override
    public void pollingTask(ITaskVoucherPushContext context) {

    }

}
