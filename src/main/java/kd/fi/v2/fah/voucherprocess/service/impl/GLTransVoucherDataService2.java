/*
 * Numbers the current batch of general-ledger vouchers, then writes their headers and entry rows
 * to the voucher tables in one transaction handle. doAction turns each batch voucher into a
 * "gl_voucher" dynamic object and asks FahGenerateVoucherDataDao for numbers keyed by voucher id.
 * It copies each number onto both the dynamic object and the FahGLVoucher model. The models then
 * fill a header builder and a line builder, which are inserted in that order. Afterwards the saved
 * ids are recorded in the GLTaskVoucherPushContext and the batch list is cleared, so the context
 * must be of that concrete type.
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
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.dao.BaseFlexFieldDao;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;
import kd.fi.v2.fah.models.voucher.FahGLVoucher;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.voucherprocess.service.AbstractVoucherDataPushService;

/**
 * 生成总账凭证数据：为当前批次凭证生成凭证号，并将凭证头和分录写入总账凭证表。
 */
public class GLTransVoucherDataService2 extends AbstractVoucherDataPushService {
    private static final Log logger = LogFactory.getLog(GLTransVoucherDataService2.class);


    public GLTransVoucherDataService2(AbstractVoucherDataPushService next) {
        super(next);
    }

    public GLTransVoucherDataService2() {

    }

    @Override
    public void doAction(ITaskVoucherPushContext context) {
        // These dynamic objects exist only to feed number generation. The inserts below are built
        // from the FahGLVoucher models, so the number is copied onto the models as well.
        List<DynamicObject> voucherCol = context.getCurrBatchSrcVoucher().stream()
                .map(m->m.toGLVoucherDynamicObject("gl_voucher")).collect(Collectors.toList());
        // 1、生成凭证对象的凭证号
        List<FahGLVoucher> currBatchSrcVoucher = context.getCurrBatchSrcVoucher();
        // Numbers are matched by the "id" field; a voucher whose id is absent from the returned
        // map is given null.
        Map<Long, String> voucherno = FahGenerateVoucherDataDao.genVoucherno(voucherCol);
        for (DynamicObject vch : voucherCol) {
            Long vid = vch.getLong("id");
            String billno = voucherno.get(vid);
            vch.set("billno", billno);
        }
        for (FahGLVoucher fahGLVoucher : currBatchSrcVoucher) {
            fahGLVoucher.setNumber(voucherno.get(fahGLVoucher.getId()));
        }
        long start = System.currentTimeMillis();
        BaseInsertSqlBuilder glVoucherHeadSqlBuilder = CreateSqlBuilder.createGlVoucherHead();
        BaseInsertSqlBuilder glVoucherLineSqlBuilder = CreateSqlBuilder.createGLVoucherLine();
        for (FahGLVoucher voucher : currBatchSrcVoucher) {
            voucher.appendVoucherData(glVoucherHeadSqlBuilder,null);
            voucher.getEntryRows().forEach(f -> f.appendVoucherData(glVoucherLineSqlBuilder));
        }
        int vchHeadSaveSuccessCount=0;
        int vchLineSaveSuccessCount=0;
        // Defaults to "false". When true, the inserts run in their own new transaction, separate
        // from any caller transaction; otherwise they join the current one.
        boolean useRequiresNew = Boolean.parseBoolean(SysParamConfig.get("fah.evt.GLTransVoucherDataService.useRequiresNew","false"));
        TXHandle x = useRequiresNew?TX.requiresNew():TX.required();
        try  {
            // Headers are inserted before lines. If either insert throws, the handle is marked for
            // rollback, the error is logged and it is rethrown.
            int[] headInsertResult = BaseFlexFieldDao.doInsert(glVoucherHeadSqlBuilder);
            int[] lineInsertResult = BaseFlexFieldDao.doInsert(glVoucherLineSqlBuilder);
            // These counts are the lengths of the arrays that doInsert returns, and they are used
            // only in the timing log message.
            vchHeadSaveSuccessCount = headInsertResult.length;
            vchLineSaveSuccessCount = lineInsertResult.length;
        } catch (Throwable e) {
            logger.error("#handleOperation save temp gl voucher err",e);
            x.markRollback();
            throw e;
        } finally {
            x.close();
        }
        long end = System.currentTimeMillis();
        String saveTmpGlVoucherMsg = String.format(
                "----FAH----saveTmpGlVoucher_sqlBuilder_insert, useRequiresNew: %b, vchHeadSaveSuccessCount: %d, vchLineSaveSuccessCount: %d, cost: %d ms",
                useRequiresNew, vchHeadSaveSuccessCount, vchLineSaveSuccessCount, end - start);
        addLogDetail(saveTmpGlVoucherMsg,logger,context);
        // The cast throws ClassCastException for any other context implementation, and it happens
        // after the inserts have already run.
        GLTaskVoucherPushContext glContext = (GLTaskVoucherPushContext) context;
        for (FahGLVoucher voucher : currBatchSrcVoucher) {
            glContext.getHasSaveVoucherIds().add(voucher.getId());
        }
        // Clearing the shared batch list marks this batch as consumed, while its ids remain in
        // getHasSaveVoucherIds.
        glContext.getCurrBatchSrcVoucher().clear();
    }


    @Override
    public void pollingTask(ITaskVoucherPushContext context) {

    }




}
