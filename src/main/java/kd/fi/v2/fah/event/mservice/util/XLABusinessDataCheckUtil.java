/*
 * Business validation of generated entry headers and lines held as parameter rows in insert
 * builders. Header checks write their error flag and message into the current header row through
 * checkHead. checkXLALineData edits line rows in place, adds each line's local debit and credit to
 * its header, and flags both the line and the header on failure. XLADataProcessing runs the line
 * checks before the attachment and balance checks, because header totals come from the lines.
 * genBuildXLAResult then sorts event ids into success and failure sets.
 */
package kd.fi.v2.fah.event.mservice.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.fi.ai.util.DateUtil;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.dao.FahCheckXLADataDao;
import kd.fi.v2.fah.event.mservice.context.SingleXLATaskContext;
import kd.fi.v2.fah.event.mservice.context.XLADataContext;
import kd.fi.v2.fah.models.xla.GenerateXLAErrorCode;
import kd.fi.v2.fah.models.xla.XLAAccount;
import kd.fi.v2.fah.models.xla.XLAAccountBook;
import kd.fi.v2.fah.models.xla.XLAPeriod;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;

/**
 * 分录数据的业务校验。每项校验不通过时都记录错误信息：写入结果报告(按事件)；校验分录头时同时把出错标记和信息写入分录头参数行，
 * 校验分录行时写入分录行，并使其分录头出错
 */
public class XLABusinessDataCheckUtil {

    /**
     * Value stored in the error-flag columns; comparisons use equals, so only the string "1" marks
     * an error.
     */
    private static final String ERROR = "1";

    /**
     * 核算用途须启用
     */
    public static boolean checkAcctPurpData(Long accountPurposeId, BuildVoucherReportInfoContext reportContext, Set<Long> eventIds) {
        // A null id or a purpose that is not enabled reports one error for every given event id.
        if (accountPurposeId != null && FahCheckXLADataDao.checkAcctPurpDataFromThreadCache(accountPurposeId)) {
            return true;
        }
        reportContext.genBatchErrorMessage(eventIds, GenerateXLAErrorCode.XLA_ACCTPURP_ERROR_STATUS);
        return false;
    }

    /**
     * 事件的业务组织须是启用的核算组织
     */
    public static boolean checkOrgData(Long bizOrgId, BuildVoucherReportInfoContext reportContext, Long eventId) {
        // A null org id converts to 0 through toId and fails.
        if (toId(bizOrgId) != 0L && FahCheckXLADataDao.checkOrgDataFromThreadCache(bizOrgId)) {
            return true;
        }
        reportContext.genErrorMessage(eventId, GenerateXLAErrorCode.XLA_ACCTORG_ERROR_NOTACCOUNTORG);
        return false;
    }

    /**
     * 账簿须有账簿类型、科目表、期间类型、汇率表，本位币须启用
     */
    public static boolean checkAcctBook(XLAAccountBook acctBook, ISqlParamBuffer sqlParamBuffer,
                                        BuildVoucherReportInfoContext reportContext, Long eventId) {
        GenerateXLAErrorCode error = null;
        // Checks run in order and only the first failure is reported: a book missing both its type
        // and its account table reports only the book-type error.
        if (toId(acctBook.getBookTypeId()) == 0L) {
            error = GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_BOOKTYPE;
        } else if (toId(acctBook.getAccountTableId()) == 0L) {
            error = GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_ACCCTTABLE;
        } else if (toId(acctBook.getPeriodTypeId()) == 0L) {
            error = GenerateXLAErrorCode.XLA_PERIODTYPE_ERROR_RULE;
        } else if (toId(acctBook.getExRateTableId()) == 0L) {
            error = GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_RATETABLE;
        } else if (toId(acctBook.getCurrencyId()) == 0L || !FahCheckXLADataDao.checkCurrencyFromThreadCache(acctBook.getCurrencyId())) {
            error = GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_CURRENCY;
        }
        return checkHead(error, sqlParamBuffer, reportContext, eventId);
    }

    /**
     * 须有记账日期及其所在的会计期间，业务日期不能晚于记账日期(按日比较)
     */
    public static boolean checkPeriodAndDate(Date bizDate, Date bookedDate, XLAPeriod period, ISqlParamBuffer sqlParamBuffer,
                                             BuildVoucherReportInfoContext reportContext, Long eventId) {
        GenerateXLAErrorCode error = null;
        // Order: missing booked date, then missing period, then a business date on a later day;
        // the same day with a later hour passes because both dates are truncated to the day.
        if (bookedDate == null) {
            error = GenerateXLAErrorCode.XLA_ACCTDATE_ERROR_RULE;
        } else if (period == null) {
            error = GenerateXLAErrorCode.XLA_PERIOD_ERROR_RULE;
        } else if (bizDate != null && DateUtil.dateTruncate_YYYY_MM_DD(bizDate).after(DateUtil.dateTruncate_YYYY_MM_DD(bookedDate))) {
            error = GenerateXLAErrorCode.XLA_ACCTDATE_ERROR_TIME;
        }
        return checkHead(error, sqlParamBuffer, reportContext, eventId);
    }

    /**
     * 须取到凭证类型，且账簿所属组织可用；通过时凭证类型按id写入分录头
     */
    public static boolean checkVoucherType(Object voucherType, ISqlParamBuffer sqlParamBuffer, Long orgId,
                                           BuildVoucherReportInfoContext reportContext, Long eventId) {
        // The voucher type may be a number, a base-data object or numeric text; anything else
        // yields 0 and the rule error.
        Long voucherTypeId = toId(voucherType);
        GenerateXLAErrorCode error = null;
        if (voucherTypeId == 0L) {
            error = GenerateXLAErrorCode.XLA_VOUCHERTYPE_ERROR_RULE;
        } else if (!FahCheckXLADataDao.checkVoucherTypeFromThreadCache(voucherTypeId, orgId)) {
            error = GenerateXLAErrorCode.XLA_VOUCHERTYPE_ERROR_STATUS;
        } else {
            // The id is written only when both checks pass.
            sqlParamBuffer.set(FahXLAHeadField.FTYPEID.getIndex(), voucherTypeId);
        }
        return checkHead(error, sqlParamBuffer, reportContext, eventId);
    }

    private static boolean checkHead(GenerateXLAErrorCode error, ISqlParamBuffer sqlParamBuffer,
                                     BuildVoucherReportInfoContext reportContext, Long eventId) {
        // With no error the header row is left untouched.
        if (error == null) {
            return true;
        }
        // Writes into the buffer's current parameter row, which must be the header being checked.
        sqlParamBuffer.set(FahXLAHeadField.FISERROR.getIndex(), ERROR);
        sqlParamBuffer.set(FahXLAHeadField.FERRORMESSAGE.getIndex(), error.getErrorMessage());
        reportContext.genErrorMessage(eventId, error);
        return false;
    }

    /**
     * 分录行较多、要先写库时：校验这一批分录行，并把它们的本位币借贷金额合计到仍在缓存中的分录头
     */
    public static void checkAndUpdateXLAData(SingleXLATaskContext context) {
        // Uses the builders held by the task context, so lines are checked while their headers are
        // still cached.
        checkXLALineData(context.getXlaContext(), context.getXLAHeadData(), context.getXLALineData());
    }

    /**
     * 写库前的最后处理：校验剩余的分录行并合计到分录头，再校验分录头(附件数、本位币借贷平衡)
     */
    public static void XLADataProcessing(XLADataContext xlaContext, BaseInsertSqlBuilder xlaHeadData, BaseInsertSqlBuilder xlaLineData) {
        // Lines go first so the header debit and credit totals are complete before the balance
        // check.
        checkXLALineData(xlaContext, xlaHeadData, xlaLineData);
        BuildVoucherReportInfoContext reportContext = xlaContext.getReportContext();
        for (Object[] head : getParamRows(xlaHeadData)) {
            // Headers already flagged are skipped and keep their first message.
            if (ERROR.equals(head[FahXLAHeadField.FISERROR.getIndex()])) {
                continue;
            }
            GenerateXLAErrorCode error = null;
            // Negative attachments are checked before balance; compareTo treats 10.0 and 10.00 as
            // equal.
            if (toBigDecimal(head[FahXLAHeadField.FATTACHMENTS.getIndex()]).signum() < 0) {
                error = GenerateXLAErrorCode.XLA_ATTACHMENT_ERROR_STATUS;
            } else if (toBigDecimal(head[FahXLAHeadField.FLOC_DEBITAMT.getIndex()])
                    .compareTo(toBigDecimal(head[FahXLAHeadField.FLOC_CREDITAMT.getIndex()])) != 0) {
                error = GenerateXLAErrorCode.XLA_HEAD_AMONTSUM_ERROR;
            }
            if (error != null) {
                head[FahXLAHeadField.FISERROR.getIndex()] = ERROR;
                head[FahXLAHeadField.FERRORMESSAGE.getIndex()] = error.getErrorMessage();
                // The header id joins the context's error set and the event gets a report entry.
                xlaContext.addXlaErrorHeadIds(toId(head[FahXLAHeadField.FID.getIndex()]));
                reportContext.genErrorMessage(toId(head[FahXLAHeadField.FSRCEVENTID.getIndex()]), error);
            }
        }
    }

    /**
     * 生成结果：分录头或分录行出错的事件为失败，其余有分录头的事件为成功；失败事件的分录头错误信息写入结果报告
     */
    public static void genBuildXLAResult(BaseInsertSqlBuilder xlaHeadData, BaseInsertSqlBuilder xlaLineData,
                                         BuildVoucherReportInfoContext reportContext, Set<Long> succIds, Set<Long> failIds) {
        // Header id to event id, so that each line can be traced to its event.
        Map<Long, Long> headIdAndEventId = new HashMap<>(xlaHeadData.getSqlParamRowCnt());
        for (Object[] head : getParamRows(xlaHeadData)) {
            Long eventId = toId(head[FahXLAHeadField.FSRCEVENTID.getIndex()]);
            headIdAndEventId.put(toId(head[FahXLAHeadField.FID.getIndex()]), eventId);
            if (ERROR.equals(head[FahXLAHeadField.FISERROR.getIndex()])) {
                // The report receives the header's stored message as text.
                failIds.add(eventId);
                reportContext.genBatchErrorMessage(Collections.singleton(eventId), (String) head[FahXLAHeadField.FERRORMESSAGE.getIndex()]);
            } else {
                succIds.add(eventId);
            }
        }
        for (Object[] line : getParamRows(xlaLineData)) {
            // A line's FID holds its header id; lines whose header is not in this builder are
            // ignored.
            Long eventId = headIdAndEventId.get(toId(line[FahXLALineField.FID.getReadIndex()]));
            if (eventId != null && ERROR.equals(line[FahXLALineField.FISERROR.getReadIndex()])) {
                failIds.add(eventId);
            }
        }
        // An event with one good header and one failed header ends up only in the failure set.
        succIds.removeAll(failIds);
    }

    /**
     * 逐行校验分录行(科目、摘要、计量单位、汇率、金额)，出错时标记分录行及其分录头；各行的本位币借贷金额合计到分录头
     */
    private static void checkXLALineData(XLADataContext xlaContext, BaseInsertSqlBuilder xlaHeadData, BaseInsertSqlBuilder xlaLineData) {
        // With no lines nothing is summed or queried.
        List<Object[]> lines = getParamRows(xlaLineData);
        if (lines.isEmpty()) {
            return;
        }
        Map<Long, Object[]> heads = new HashMap<>(xlaHeadData.getSqlParamRowCnt());
        for (Object[] head : getParamRows(xlaHeadData)) {
            heads.put(toId(head[FahXLAHeadField.FID.getIndex()]), head);
        }
        // Books from every org are indexed by id to resolve each header's account table.
        Map<Long, XLAAccountBook> books = new HashMap<>(8);
        for (Collection<XLAAccountBook> orgBooks : xlaContext.getOrgAndAcctBookMap().values()) {
            orgBooks.forEach(book -> books.put(book.getId(), book));
        }
        // 科目：按 组织+科目表 取其中可用的科目，再取科目的状态、是否明细及必录的核算维度
        Map<List<Long>, Set<Long>> orgAccountIds = new HashMap<>(8);
        // Lines with no cached header or an account id of 0 are left out of the grouping; each
        // group key is [org id, account table id].
        for (Object[] line : lines) {
            Object[] head = heads.get(toId(line[FahXLALineField.FID.getReadIndex()]));
            Long accountId = toId(line[FahXLALineField.FACCOUNTID.getReadIndex()]);
            if (head != null && accountId != 0L) {
                orgAccountIds.computeIfAbsent(getOrgAndAcctTable(head, books), key -> new HashSet<>()).add(accountId);
            }
        }
        // One load per org and account-table pair fills that pair's usable-account map.
        Map<List<Long>, Map<Long, Long>> orgAccounts = new HashMap<>(orgAccountIds.size());
        Set<Long> allAccountIds = new HashSet<>();
        for (Map.Entry<List<Long>, Set<Long>> entry : orgAccountIds.entrySet()) {
            Map<Long, Long> usableAccounts = new HashMap<>(entry.getValue().size());
            FahCheckXLADataDao.loadAccountByOrgId(entry.getValue(), entry.getKey().get(0), entry.getKey().get(1), usableAccounts);
            orgAccounts.put(entry.getKey(), usableAccounts);
            allAccountIds.addAll(entry.getValue());
        }
        Map<Long, XLAAccount> accounts = new HashMap<>(allAccountIds.size());
        // Details for every referenced account are read in one query.
        FahCheckXLADataDao.queryAccountInfo(allAccountIds, accounts);

        BuildVoucherReportInfoContext reportContext = xlaContext.getReportContext();
        for (Object[] line : lines) {
            Long headId = toId(line[FahXLALineField.FID.getReadIndex()]);
            Object[] head = heads.get(headId);
            // Lines whose header is not cached are neither summed nor checked.
            if (head == null) {
                continue;
            }
            // Amounts are added before any check, so flagged lines still count toward the header
            // totals.
            head[FahXLAHeadField.FLOC_DEBITAMT.getIndex()] = toBigDecimal(head[FahXLAHeadField.FLOC_DEBITAMT.getIndex()])
                    .add(toBigDecimal(line[FahXLALineField.FLOCAL_DEBIT.getReadIndex()]));
            head[FahXLAHeadField.FLOC_CREDITAMT.getIndex()] = toBigDecimal(head[FahXLAHeadField.FLOC_CREDITAMT.getIndex()])
                    .add(toBigDecimal(line[FahXLALineField.FLOCAL_CREDIT.getReadIndex()]));
            Long eventId = toId(head[FahXLAHeadField.FSRCEVENTID.getIndex()]);
            String message;
            // Lines flagged during generation report their stored message and are not checked
            // again.
            if (ERROR.equals(line[FahXLALineField.FISERROR.getReadIndex()])) {
                // 生成时已标记出错的行(如本位币与账簿不一致)
                message = (String) line[FahXLALineField.FERRORMESSAGE.getReadIndex()];
                reportContext.genBatchErrorMessage(Collections.singleton(eventId), message);
            } else {
                GenerateXLAErrorCode error = checkLine(line, orgAccounts.get(getOrgAndAcctTable(head, books)), accounts);
                if (error == null) {
                    // A passing line leaves its header unchanged.
                    continue;
                }
                message = error.getErrorMessage();
                line[FahXLALineField.FISERROR.getReadIndex()] = ERROR;
                line[FahXLALineField.FERRORMESSAGE.getReadIndex()] = message;
                reportContext.genErrorMessage(eventId, error);
            }
            // A header keeps the first error message it receives.
            if (!ERROR.equals(head[FahXLAHeadField.FISERROR.getIndex()])) {
                head[FahXLAHeadField.FISERROR.getIndex()] = ERROR;
                head[FahXLAHeadField.FERRORMESSAGE.getIndex()] = message;
            }
            // Added once for each failed line, so a header can be added several times.
            xlaContext.addXlaErrorHeadIds(headId);
        }
    }

    private static GenerateXLAErrorCode checkLine(Object[] line, Map<Long, Long> usableAccounts, Map<Long, XLAAccount> accounts) {
        // Checks run in order and the first failure is returned.
        Long accountId = toId(line[FahXLALineField.FACCOUNTID.getReadIndex()]);
        if (accountId == 0L) {
            return GenerateXLAErrorCode.XLA_LINE_ACCOUNT_RULE;
        }
        XLAAccount account = accounts.get(accountId);
        // A null map means no usable accounts were loaded for this line's org and account table.
        if (usableAccounts == null || !usableAccounts.containsKey(accountId) || account == null) {
            return GenerateXLAErrorCode.XLA_LINE_ACCOUNT_NOTORG;
        }
        if (!account.isEnable()) {
            return GenerateXLAErrorCode.XLA_LINE_ACCOUNT_STATUS;
        }
        if (!account.isIsleaf()) {
            return GenerateXLAErrorCode.XLA_LINE_ACCOUNT_NOTLEAF;
        }
        if (!account.getMustNumbers().isEmpty() && toId(line[FahXLALineField.FASSGRPID.getReadIndex()]) == 0L) {
            return GenerateXLAErrorCode.XLA_LINE_ASSGRP_ISMUST;
        }
        Object description = line[FahXLALineField.FDESCRIPTION.getReadIndex()];
        if (description == null || StringUtils.isBlank(description.toString())) {
            return GenerateXLAErrorCode.XLA_LINE_DESC_NULL;
        }
        // A nonzero quantity or price requires a measure unit.
        boolean hasQtyOrPrice = toBigDecimal(line[FahXLALineField.FQUANTITY.getReadIndex()]).signum() != 0
                || toBigDecimal(line[FahXLALineField.FPRICE.getReadIndex()]).signum() != 0;
        if (hasQtyOrPrice && toId(line[FahXLALineField.FMEASUREUNITID.getReadIndex()]) == 0L) {
            return GenerateXLAErrorCode.XLA_LINE_UNIT_NULL;
        }
        if (toBigDecimal(line[FahXLALineField.FLOCAL_EXCHANGERATE.getReadIndex()]).signum() < 0) {
            return GenerateXLAErrorCode.XLA_LINE_RATE_ERROR;
        }
        BigDecimal oriAmount = toBigDecimal(line[FahXLALineField.FORI_DEBIT.getReadIndex()])
                .add(toBigDecimal(line[FahXLALineField.FORI_CREDIT.getReadIndex()]));
        BigDecimal localAmount = toBigDecimal(line[FahXLALineField.FLOCAL_DEBIT.getReadIndex()])
                .add(toBigDecimal(line[FahXLALineField.FLOCAL_CREDIT.getReadIndex()]));
        // An original amount of 100 with a local amount of 0 fails; both zero passes.
        if (oriAmount.signum() != 0 && localAmount.signum() == 0) {
            return GenerateXLAErrorCode.XLA_LINE_AMONT_ERROR;
        }
        return null;
    }

    /**
     * 分录头的 [组织id, 账簿的科目表id]
     */
    private static List<Long> getOrgAndAcctTable(Object[] head, Map<Long, XLAAccountBook> books) {
        // A missing book gives account table 0 in the key.
        XLAAccountBook book = books.get(toId(head[FahXLAHeadField.FBOOKID.getIndex()]));
        // Arrays.asList lists compare by their elements, so equal org and table pairs find the
        // same map entry.
        return Arrays.asList(toId(head[FahXLAHeadField.FORGID.getIndex()]), book == null ? 0L : toId(book.getAccountTableId()));
    }

    /**
     * 插入构建器中的参数行本身(不是副本)，修改直接作用于待插入的行
     */
    private static List<Object[]> getParamRows(BaseInsertSqlBuilder builder) {
        // Math.max keeps the batch size at least 1 when the builder holds no rows.
        List<Object[]> rows = new ArrayList<>(builder.getSqlParamRowCnt());
        for (Iterator<Collection<Object[]>> batches = builder.getSqlParams(Math.max(builder.getSqlParamRowCnt(), 1)); batches.hasNext(); ) {
            rows.addAll(batches.next());
        }
        return rows;
    }

    /**
     * 取值中的id：数值、基础资料对象(主键)或数字文本；其他取值为0
     */
    private static Long toId(Object value) {
        // Decimals are truncated, so 12.7 gives 12.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof DynamicObject) {
            return toId(((DynamicObject) value).getPkValue());
        }
        // " 42 " gives 42; non-numeric text gives 0.
        if (value instanceof String && StringUtils.isNotBlank((String) value)) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    private static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        if (value instanceof Number || (value instanceof String && StringUtils.isNotBlank((String) value))) {
            // The text form is parsed, so a Double 0.1 becomes 0.1; non-numeric text makes the
            // constructor throw.
            return new BigDecimal(value.toString().trim());
        }
        return BigDecimal.ZERO;
    }
}
