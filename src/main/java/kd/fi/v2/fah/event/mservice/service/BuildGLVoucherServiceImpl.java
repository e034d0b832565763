/*
 * Copies prepared accounting headers and lines from t_fah_ae_headers and t_fah_ae_lines into the
 * general-ledger voucher tables, then runs the platform "save" operation on those vouchers. A DAO
 * first assigns voucher numbers and fills the batch parameter lists. The inserts and updates then
 * run in one transaction, and the saved voucher ids go to "save". Save errors are mapped back to
 * event ids through the shared OperationResult, and vouchers that failed to save are deleted.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.mservice.util.BuildVoucherUtils;
import kd.fi.ai.service.IBuildVoucherService;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.FahGenerateVoucherDataDao;

/**
 * v3接口：生成凭证的Service
 */
public class BuildGLVoucherServiceImpl implements IBuildVoucherService {

    /**
     * Shared with the caller through the constructor; if it is null, generateVoucher replaces it
     * with a new result that only this instance sees.
     */
    private OperationResult opResult;
    private static Log logger = LogFactory.getLog(BuildGLVoucherServiceImpl.class);
    private static final String INSERT_GL_VOUCHER_SQL = "INSERT INTO t_gl_voucher(fid,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fdescription,fbizdate,fbookeddate,fcreatorid,fcreatetime,fmodifierid,fmodifytime,fattachments,fsourcebilltype,fsourcebillid,fdebitlocamount,fcreditlocamount,floccurrency) select fid,fbooktypeid,fbookid,forgid,fperiodid,ftypeid,fdescription,fbizdate,fbookeddate,fcreatorid,fcreatetime,fmodifierid,fmodifytime,fattachments,fsrc_billtype,fsrc_billid,floc_debitamt,floc_creditamt,floc_currencyid from t_fah_ae_headers where fid = ?";
    private static final String INSERT_GL_VOUCHERENTRY_SQL = "INSERT INTO t_gl_voucherentry (fentryid,fid,faccountid,fcurrencyid,fmeasureunitid,fassgrpid,foriginaldebit,foriginalcredit,flocaldebit,flocalcredit,fquantity,fprice,fseq,fdescription,fmaincfitemid,fmaincfassgrpid,fsuppcfitemid,fsuppcfamount,fmaincfamount,fexpiredate,fbusinessnum,flocalexchangerate,fentrydc) select fentryid,fid,faccountid,fcurrencyid,fmeasureunitid,fassgrpid,fori_debit,fori_credit,flocal_debit,flocal_credit,fquantity,fprice,fseq,fdescription,fmaincf_itemid,fmaincf_assgrpid,fsupcf_itemid,fsupcf_amount,fmaincf_amount,fexpire_date,fbusinessnum,flocal_exchangerate,fentrydc from t_fah_ae_lines where fid = ?";
    private static final String UPDATE_HEAD_SQL = "update t_gl_voucher set fnumber= ?,fbillstatus = ?,fsourcetype = ?,fsourcesys = ?,fvdescription = ?,fmainstatus=?,fsuppstatus= ?  where fid = ?";
    private static final String UPDATE_LINE_SQL = "update t_gl_voucherentry set fisdap = ?,forgid = ?,fperiodid = ? where fid = ?";

    public BuildGLVoucherServiceImpl(final OperationResult opResult) {
        this.opResult = opResult;
    }

    /**
     * 非合并方案的凭证生成
     */
    @Override
    public boolean generateVoucher(Set<Long> eventIds) {
        // An empty id set returns true at once, with no database work and no change to opResult.
        Boolean result = true;
        if (eventIds.isEmpty()) {
            return result;
        }

        if (opResult == null) {
            this.opResult = new OperationResult();
        }
        //新增、更新数据收集
        Map<Long, String> xlaHeadIdAndGLVoucherNo = FahGenerateVoucherDataDao.preGenGLVoucherBillno(eventIds);

        // These four empty collections are filled by getXLAHeaderId. Each xlaHeadId entry has the
        // header id at index 0, which binds the single "fid = ?" of both INSERT ... SELECT
        // statements and is parsed back to a Long for the save.
        List<Object[]> xlaHeadId = new ArrayList<>(eventIds.size());
        List<Object[]> xlaUpdateHead = new ArrayList<>(eventIds.size());
        List<Object[]> xlaUpdateLine = new ArrayList<>(eventIds.size());
        Map<Long, Long> headIdAndEventIdMap = new HashMap<>(eventIds.size());
        FahGenerateVoucherDataDao.getXLAHeaderId(eventIds, xlaHeadId, xlaUpdateHead, xlaUpdateLine, headIdAndEventIdMap,
                xlaHeadIdAndGLVoucherNo);

        String errorMessage = null;
        // All four batches share one transaction; the exception is caught inside so markRollback
        // undoes every batch together while the handle still closes normally.
        try (TXHandle h = TX.required()) {
            try {
                // Header and entry inserts run before the updates, so that UPDATE_HEAD_SQL and
                // UPDATE_LINE_SQL can reach the rows copied in this call.
                if (!xlaHeadId.isEmpty()) {
                    // 插入主表数据
                    DB.executeBatch(FAHCommonConstant.FI, INSERT_GL_VOUCHER_SQL, xlaHeadId);
                    // 插入分录数据
                    DB.executeBatch(FAHCommonConstant.FI, INSERT_GL_VOUCHERENTRY_SQL, xlaHeadId);
                }

                if (!xlaUpdateHead.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI, UPDATE_HEAD_SQL, xlaUpdateHead);
                }
                if (!xlaUpdateLine.isEmpty()) {
                    DB.executeBatch(FAHCommonConstant.FI, UPDATE_LINE_SQL, xlaUpdateLine);
                }
            } catch (Exception e) {
                h.markRollback();
                logger.info("--BuildGLVoucherServiceImpl--" + ExceptionUtils.getExceptionStackTraceMessage(e));
                errorMessage = e.getMessage();
            }
        }
        // A batch failure clears earlier success ids and shows the message, and the method
        // returns false without the save below.
        if (errorMessage != null) {
            opResult.setSuccess(false);
            opResult.setMessage(errorMessage);
            opResult.setShowMessage(true);
            opResult.getSuccessPkIds().clear();
            return false;
        }

        // Building a Set collapses duplicate header ids; the toString-then-parse accepts any
        // numeric type the DAO stored at index 0.
        Set<Long> ids = xlaHeadId.stream().map(m -> Long.parseLong(m[0].toString())).collect(Collectors.toSet());

        // Both flags are passed as strings to the gl_voucher save operation as option variables.
        OperateOption option = OperateOption.create();
        option.setVariableValue("isdap", "true");
        option.setVariableValue("isFirstOperation", "true");
        OperationResult saveResult =
                OperationServiceHelper.executeOperate("save", "gl_voucher", ids.toArray(), option);

        // The caller's success id list is replaced by the ids the save accepted, and the method's
        // return value follows the save's overall success.
        List<Object> successPkIds = saveResult.getSuccessPkIds();
        opResult.setSuccessPkIds(successPkIds);
        result = saveResult.isSuccess();

        // failIds takes the voucher pk of every error entry, but eids lets only one warning
        // through per event. For example, three errors on two vouchers of the same event give one
        // warning with the first message, and both vouchers are deleted.
        Set<Object> failIds = new HashSet<>(eventIds.size());
        Set<Object> eids = new HashSet<>(eventIds.size());

        if (!result) {
            for (IOperateInfo op : saveResult.getAllErrorOrValidateInfo()) {
                Object pkValue = op.getPkValue();
                String message = op.getMessage();
                failIds.add(pkValue);
                // Vouchers are mapped to their source event so the warning is keyed by event id
                // rather than voucher id; a pk that is missing from the map yields a null event
                // id.
                Long eventId = headIdAndEventIdMap.get(pkValue);
                if (eids.contains(eventId)) {
                    continue;
                }
                eids.add(eventId);
                opResult.setSuccess(false);
                OperateErrorInfo errorInfo = new OperateErrorInfo();
                errorInfo.setLevel(ErrorLevel.Warning);
                errorInfo.setMessage(message);
                // 4、凭证生成结果信息处理；
                errorInfo.setTitle(ResManager.loadKDString("创建总账凭证", "BuildGLVoucherServiceImpl_0", "fi-ai-mservice"));
                errorInfo.setPkValue(eventId);
                opResult.addErrorInfo(errorInfo);
                opResult.setShowMessage(true);
            }
        }

        // The delete result is not checked, so the returned value still reflects only the save
        // outcome.
        if (!failIds.isEmpty()) {
            // 删除保存失败的凭证；
            OperationServiceHelper.executeOperate("delete", "gl_voucher", failIds.toArray(),
                    BuildVoucherUtils.createDeleteVoucherOpt());
        }

        return result;
    }

    /**
     * Always returns false and leaves the given ids untouched.
     */
    @Override
    public boolean generateMergeVoucher(Set<Long> xlaIds) {
        return false;
    }
}
