/*
 * Builds the insert rows for accounting-entry heads and lines from a source bill's events, then
 * updates event status after a run. generateXLAHead runs per bill entry and account purpose. It
 * checks the purpose, the organisation, the books, the period, the dates and the voucher type, and
 * writes one head row per event and book. It records each head id in the shared XLADataContext,
 * and failed heads also go into its error-head set. generateXLALine must run after the heads for
 * the same event, because it reads the book cache and head-id map those calls fill, and it skips
 * any head that is missing or in error. Rows go into the caller's BaseInsertSqlBuilder buffers,
 * and each finished row is closed with moveToNextParamRow.
 */
package kd.fi.v2.fah.event.mservice.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.servicehelper.TimeServiceHelper;
import kd.fi.v2.fah.constant.enums.event.FahEventHeadStatusEnum;
import kd.fi.v2.fah.constant.enums.event.FahEventStageEnum;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.dao.FahGenerateXLADataDao;
import kd.fi.v2.fah.event.mservice.context.XLADataContext;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.GenerateXLAErrorCode;
import kd.fi.v2.fah.models.xla.XLAAccountBook;
import kd.fi.v2.fah.models.xla.XLAPeriod;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.models.xla.XLARuleLineConfig;
import kd.fi.v2.fah.services.dto.SingleGenXLADataSource;
import kd.fi.v2.fah.sqlbuilder.ISqlParamBuffer;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.util.BuildEvtDataUtil;

public class BuildXLADataUtil {
    /**
     * Adds at most one head row per (event, purpose, book) key to XLAHeadData. A check that fails
     * for the whole event instead adds one error row with zeroed book fields. data is the source
     * row, read through fieldAliasInfos, and data[0] is the bill number.
     */
    public static void generateXLAHead(Long srcId, Long srcEntryId, XLADataContext xlaContext, BaseInsertSqlBuilder XLAHeadData
            , XLARuleAcctPurpGroup apGroup, Object[] data, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos
            , Boolean isPreview, Long requestId) {
        // A zero bill id or entry id means there is no source row, so nothing is written and the
        // entry is not marked as built.
        if (srcId == 0L || srcEntryId == 0L) return;

        SingleGenXLADataSource singleGenXLADataSource = xlaContext.getSingleGenXLADataSource();
        // 获取经单据ID和分录ID和核算用途获取的事件ID集合
        Long accountPurposeId = apGroup.getAcctPurposeId();
        // Only the events tied to this bill, entry and account purpose are used here, unlike the
        // line step, which takes every event of the bill entry.
        Set<Long> eventIds = singleGenXLADataSource.getGenEventIds(srcId, srcEntryId, accountPurposeId);
        if (eventIds.isEmpty()) return;

        // 校验1 核算用途
        boolean acctPurpCheck = XLABusinessDataCheckUtil.checkAcctPurpData(accountPurposeId, xlaContext.getReportContext(), eventIds);
        // When the purpose check fails, each event gets one error head unless an earlier call
        // already gave it one. Every id is then added to the shared error set, so a repeat call
        // for the same events adds no duplicate rows. This early return skips hasBuildXLAHeadData
        // at the end.
        if (!acctPurpCheck) {
            eventIds.stream().filter(f -> !xlaContext.getEventErrorHeadIds().contains(f)).forEach(
                    eId -> generateErrorXLAHeadData(singleGenXLADataSource, srcId, xlaContext, XLAHeadData,
                            data, eId, GenerateXLAErrorCode.XLA_ACCTPURP_ERROR_STATUS, apGroup, fieldAliasInfos, isPreview, requestId));
            xlaContext.getEventErrorHeadIds().addAll(eventIds);

            return;
        }
        for (Long eventId : eventIds) {
            // The event's supplementary row holds the business organisation at index 1, the
            // business date at 2, the booked date at 3 and the source entry at 5.
            Object[] eventData = singleGenXLADataSource.getSupData().get(eventId);
            Long bizOrgId = (Long) eventData[1];

            // 校验2 业务组织是否核算组织
            boolean orgDataCheck = XLABusinessDataCheckUtil.checkOrgData(bizOrgId, xlaContext.getReportContext(), eventId);
            if (!orgDataCheck) {
                generateErrorXLAHeadData(singleGenXLADataSource, srcId, xlaContext, XLAHeadData, data,
                        eventId, GenerateXLAErrorCode.XLA_ACCTORG_ERROR_NOTACCOUNTORG, apGroup, fieldAliasInfos, isPreview, requestId);
                continue;
            }
            // Book lookups are cached in the context by organisation and purpose, for example org
            // 100 and purpose 7 give "100-7". Events that share both values fetch their books only
            // once.
            String key = bizOrgId + "-" + accountPurposeId;
            Collection<XLAAccountBook> xlaBook;
            if (xlaContext.getOrgAndAcctBookMap().containsKey(key)) {
                xlaBook = xlaContext.getOrgAndAcctBookMap().get(key);
            } else {
                // 根据核算用途和组织ID获取账簿
                xlaBook = apGroup.getAcctBookHandle().getValue(bizOrgId, accountPurposeId);
                xlaContext.putOrgAndAcctBookMap(key, xlaBook);
            }
            // 缓存数据
            singleGenXLADataSource.putEventAcctBookCache(eventId,xlaBook);

            if (xlaBook.isEmpty()) {
                xlaContext.getReportContext().genErrorMessage(eventId, GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_RULE);
                generateErrorXLAHeadData(singleGenXLADataSource, srcId, xlaContext, XLAHeadData, data,
                        eventId, GenerateXLAErrorCode.XLA_ACCTBOOK_ERROR_RULE, apGroup, fieldAliasInfos, isPreview, requestId);
                continue;
            }

            for (XLAAccountBook acctBook : xlaBook) {
                String XLAHeadKey = xlaContext.createKey(eventId, accountPurposeId, acctBook.getId());
                // A key already in the head-id map means this event, purpose and book combination
                // has a head, valid or in error, so it is not written twice.
                if (xlaContext.getXlaHeadIdMap().containsKey(XLAHeadKey))
                    continue;
                Long XLAHeadId = getXLAHeaderId();
                ISqlParamBuffer sqlParamBuffer = XLAHeadData.getSqlParamBuffer();
                // Fixed columns come first. They are written before the group's field handles run,
                // so a handle that writes the same column replaces these defaults.
                sqlParamBuffer.set(FahXLAHeadField.FID.getIndex(), XLAHeadId);
                sqlParamBuffer.set(FahXLAHeadField.FISERROR.getIndex(), "0");
                sqlParamBuffer.set(FahXLAHeadField.FERRORMESSAGE.getIndex(), "");
                sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLID.getIndex(), srcId);
                sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLNO.getIndex(), data[0]);
                sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLTYPE.getIndex(), singleGenXLADataSource.getBillEntityName());
                sqlParamBuffer.set(FahXLAHeadField.FSRC_SYSID.getIndex(), singleGenXLADataSource.getSysId());
                sqlParamBuffer.set(FahXLAHeadField.FSRC_SYSTYPE.getIndex(), singleGenXLADataSource.getSysType());
                sqlParamBuffer.set(FahXLAHeadField.FSRCEVENTID.getIndex(), eventId);
                sqlParamBuffer.set(FahXLAHeadField.FACCTRULEID.getIndex(), singleGenXLADataSource.getAcctRuleId());
                sqlParamBuffer.set(FahXLAHeadField.FACCTRULEVERSIONID.getIndex(), singleGenXLADataSource.getRuleVersion());
                Date now = TimeServiceHelper.now();
                sqlParamBuffer.set(FahXLAHeadField.FCREATETIME.getIndex(), now);
                sqlParamBuffer.set(FahXLAHeadField.FREVERSESTATUS.getIndex(), "0");
                sqlParamBuffer.set(FahXLAHeadField.FRELATEID.getIndex(), 0L);
                // Local debit and credit totals start at zero on the head.
                sqlParamBuffer.set(FahXLAHeadField.FLOC_DEBITAMT.getIndex(), new BigDecimal(0));
                sqlParamBuffer.set(FahXLAHeadField.FLOC_CREDITAMT.getIndex(), new BigDecimal(0));

                apGroup.getFieldHandle().stream().forEach(f -> f.execute(data, fieldAliasInfos, sqlParamBuffer));
                // The columns from here on are written after the field handles, so this step
                // decides their values, whatever the handles wrote.
                sqlParamBuffer.set(FahXLAHeadField.FACCTPURPOSEID.getIndex(), accountPurposeId);
                // The period is written as zero for now and only replaced once the period and date
                // checks pass. A head rejected below therefore keeps period zero.
                sqlParamBuffer.set(FahXLAHeadField.FPERIODID.getIndex(), 0L);
                sqlParamBuffer.set(FahXLAHeadField.FREQUESTID.getIndex(), requestId);
                sqlParamBuffer.set(FahXLAHeadField.FACCTPURPOSEVERSION.getIndex(), 0);
                sqlParamBuffer.set(FahXLAHeadField.FISPREVIEW.getIndex(), isPreview);
                sqlParamBuffer.set(FahXLAHeadField.FMERGERULEID.getIndex(), apGroup.getGroupmergeruleId());
                sqlParamBuffer.set(FahXLAHeadField.FMERGEGRPKEY.getIndex(), genMergeKey(apGroup.getBillMergeField(),data,fieldAliasInfos));
                sqlParamBuffer.set(FahXLAHeadField.FBOOKTYPEID.getIndex(), acctBook.getBookTypeId());
                sqlParamBuffer.set(FahXLAHeadField.FBOOKID.getIndex(), acctBook.getId());
                sqlParamBuffer.set(FahXLAHeadField.FORGID.getIndex(), acctBook.getOrgId());
                sqlParamBuffer.set(FahXLAHeadField.FLOC_CURRENCYID.getIndex(), acctBook.getCurrencyId());


                // 校验账簿
                boolean acctBookCheck = XLABusinessDataCheckUtil.checkAcctBook(acctBook, sqlParamBuffer, xlaContext.getReportContext(), eventId);
                // A rejected head keeps its partly filled row: the row is closed and the id is
                // stored in both the head map and the error set. Lines then skip this head, and
                // later calls do not rebuild it.
                if (!acctBookCheck) {
                    xlaContext.putXlaHeadIdMap(XLAHeadKey, XLAHeadId);
                    xlaContext.addXlaErrorHeadIds(XLAHeadId);// 记录表头异常，不需要再进行行表的获取
                    sqlParamBuffer.moveToNextParamRow();
                    continue;
                }
                Date bizDate = (Date) eventData[2];
                Date bookedDate = (Date) eventData[3];
                // The period is looked up from the booked date (supplementary index 3) using the
                // book's period type and current period.
                XLAPeriod period = FahGenerateXLADataDao.getPeriod(bookedDate,
                        acctBook.getPeriodTypeId(), acctBook.getCurrPeriodId());
                // 校验期间和日期
                boolean periodAndDateCheck = XLABusinessDataCheckUtil.checkPeriodAndDate(
                        bizDate, bookedDate, period, sqlParamBuffer,
                        xlaContext.getReportContext(), eventId);
                if (!periodAndDateCheck) {
                    xlaContext.putXlaHeadIdMap(XLAHeadKey, XLAHeadId);// 缓存
                    xlaContext.addXlaErrorHeadIds(XLAHeadId);// 记录表头异常，不需要再进行行表的获取
                    sqlParamBuffer.moveToNextParamRow();
                    continue;
                }

                // 到目前为止FPERIODID的值就准备完成，可以正式赋值
                sqlParamBuffer.set(FahXLAHeadField.FPERIODID.getIndex(), period.getId());
                sqlParamBuffer.set(FahXLAHeadField.FBIZDATE.getIndex(), bizDate);
                sqlParamBuffer.set(FahXLAHeadField.FBOOKEDDATE.getIndex(), bookedDate);

                // The voucher type comes from the group's configured value handle applied to the
                // source row. It is checked against the book's organisation.
                Object pre_voucherType = apGroup.getVoucherType().getValue(data, fieldAliasInfos);
                boolean voucherTypeCheck = XLABusinessDataCheckUtil.checkVoucherType(pre_voucherType, sqlParamBuffer,
                        acctBook.getOrgId(), xlaContext.getReportContext(), eventId);
                if (!voucherTypeCheck) {
                    xlaContext.putXlaHeadIdMap(XLAHeadKey, XLAHeadId);// 缓存
                    xlaContext.addXlaErrorHeadIds(XLAHeadId); // 记录表头异常，不需要再进行行表的获取
                    sqlParamBuffer.moveToNextParamRow();
                    continue;
                }
                // Only a head that passed every check is mapped without an error-set entry, which
                // lets generateXLALine build lines for it.
                xlaContext.putXlaHeadIdMap(XLAHeadKey, XLAHeadId);
                sqlParamBuffer.moveToNextParamRow();

            }
        }
        // This marks the bill entry and purpose as having heads, and it is reached after the event
        // loop whether or not individual events failed.
        singleGenXLADataSource.hasBuildXLAHeadData(srcId, srcEntryId, accountPurposeId);
    }

    private static Long getXLAHeaderId() {
        // A new long id is drawn for each head row from the id sequence keyed by this table name.
        return DB.genLongId("t_fah_ae_headers_tmp");
    }

    /**
     * Adds one line row for each event and each cached book of the event where this rule line
     * applies and the matching head exists without an error. mainCF_entryId and accountPurposeId
     * select the line data through getCurrNeedBuildLine.
     */
    public static void generateXLALine(Long srcId, Long srcEntryId, Long mainCF_entryId,
                                       XLADataContext xlaContext, BaseInsertSqlBuilder xlaLineData,
                                       XLARuleLineConfig ruleLine, Object[] data,
                                       BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos,
                                       Long accountPurposeId) {

        if (srcId == 0L || srcEntryId == 0L) return;
        SingleGenXLADataSource singleGenXLADataSource = xlaContext.getSingleGenXLADataSource();
        // Every event of the bill entry is taken here, not only those of this purpose. Events
        // without cached books for this purpose drop out at the book check below.
        Set<Long> eventIds = singleGenXLADataSource.getEventIds(srcId, srcEntryId);
        if (eventIds.isEmpty()) return;

        for (Long eventId : eventIds) {
            // 获取该取数行配置适用的核算账簿
            Collection<XLAAccountBook> accountBooks = singleGenXLADataSource.getEventAcctBookCache().get(eventId);
            List<Object[]> eventLineData = singleGenXLADataSource.getEventLineData(eventId);
            // Event line rows are narrowed to those whose index 1 equals this rule line's event
            // line id.
            List<Object[]> eventLineData_currRule = eventLineData.stream().filter(f -> ruleLine.getEventLineId().equals(f[1])).collect(Collectors.toList());
            // A null collection means generateXLAHead never cached books for this event, and an
            // empty one means no book was found. In both cases no line is written.
            if (accountBooks == null || accountBooks.isEmpty()) continue;

            for (XLAAccountBook acctBook : accountBooks) {
                Long acctBookId = acctBook.getId();
                // 判断是当前eventId，是否可以被该规则行适用
                Object[] sup_param = singleGenXLADataSource.getCurrNeedBuildLine(eventLineData_currRule, srcId, srcEntryId,
                        mainCF_entryId, accountPurposeId, eventId, acctBookId);
                // A null or empty result means this rule line does not apply to the event and
                // book. Otherwise index 0 is the main entry id, 2 the amount, 3 the original
                // currency, 4 the event line id and 5 the line type id.
                if (sup_param == null || sup_param.length < 1) continue;
                Long mainEntryId = Long.parseLong(sup_param[0].toString());

                Long lineTypeId = Long.parseLong(sup_param[5].toString());
                Long oriCurrencyId = Long.parseLong(sup_param[3].toString());

                ISqlParamBuffer sqlParamBuffer = xlaLineData.getSqlParamBuffer();

                // The supplementary context carries the book's organisation, the event's booked
                // date and the book's account table, for field handles that need them.
                SupplementaryField sf = new SupplementaryField(acctBook.getOrgId(),
                        (Date) singleGenXLADataSource.getSupData().get(eventId)[3], acctBook.getAccountTableId());

                // 判断对应表头是否存在取数异常的
                Long headId = xlaContext.getXlaHeadIdMap().get(xlaContext.createKey(eventId, accountPurposeId,acctBookId));
                // No line is written without a valid head. A missing id, a zero id, or an id in
                // the error set (including every error head) all skip the line.
                if (null == headId || headId == 0L || xlaContext.getXlaErrorHeadIds().contains(headId)) continue;

                sqlParamBuffer.set(FahXLALineField.FID.getWriteIndex(), headId);
                sqlParamBuffer.set(FahXLALineField.FSEQ.getWriteIndex(), ruleLine.getSeq());
                // Every handle receives the supplementary context before any handle executes, so
                // values that rely on it are ready when columns are written.
                ruleLine.getFieldHandle().forEach(f -> f.getGetValueHandle().preSupData(sf));
                ruleLine.getFieldHandle().forEach(f -> f.execute(data, fieldAliasInfos, sqlParamBuffer));
                // Only the exact value "DR" is a debit. Any other value, for example "CR", takes
                // the credit branch. On a debit the amount goes to original debit and credits are
                // zeroed, with direction "1". On a credit it is the reverse, with direction "-1".
                if (ruleLine.getDc().equals("DR")) {
                    sqlParamBuffer.set(FahXLALineField.FORI_CREDIT.getWriteIndex(), new BigDecimal(0));
                    sqlParamBuffer.set(FahXLALineField.FORI_DEBIT.getWriteIndex(), sup_param[2]);
                    sqlParamBuffer.set(FahXLALineField.FLOCAL_CREDIT.getWriteIndex(), new BigDecimal(0));
                    sqlParamBuffer.set(FahXLALineField.FENTRYDC.getWriteIndex(), "1");
                } else {
                    sqlParamBuffer.set(FahXLALineField.FORI_CREDIT.getWriteIndex(), sup_param[2]);
                    sqlParamBuffer.set(FahXLALineField.FORI_DEBIT.getWriteIndex(), new BigDecimal(0));
                    sqlParamBuffer.set(FahXLALineField.FLOCAL_DEBIT.getWriteIndex(), new BigDecimal(0));
                    sqlParamBuffer.set(FahXLALineField.FENTRYDC.getWriteIndex(), "-1");
                }
                sqlParamBuffer.set(FahXLALineField.FNEEDMERGE.getWriteIndex(), ruleLine.getIsNeedMerge());
                sqlParamBuffer.set(FahXLALineField.FSOURCEENTRY.getWriteIndex(), singleGenXLADataSource.getSupData().get(eventId)[5]);
                sqlParamBuffer.set(FahXLALineField.FSRC_EVENTLINEID.getWriteIndex(), sup_param[4]);
                sqlParamBuffer.set(FahXLALineField.FSRC_BILLENTRYID.getWriteIndex(), mainEntryId);
                sqlParamBuffer.set(FahXLALineField.FLINETYPEID.getWriteIndex(),sup_param[5]);
                sqlParamBuffer.set(FahXLALineField.FMAINCF_AMOUNT.getWriteIndex(), new BigDecimal(0));
                sqlParamBuffer.set(FahXLALineField.FSUPCF_AMOUNT.getWriteIndex(), new BigDecimal(0));
                sqlParamBuffer.set(FahXLALineField.FISERROR.getWriteIndex(), "0");
                sqlParamBuffer.set(FahXLALineField.FERRORMESSAGE.getWriteIndex(), "");
                // The line is marked as built for the main entry, purpose, event, book and line
                // type before the currency check. A line flagged below still counts as built.
                singleGenXLADataSource.hasBuildXLALineData(srcId, mainEntryId,
                        accountPurposeId, eventId, acctBookId,lineTypeId);

                // 校验本位币赋值是否正确
                Object[] currLine = sqlParamBuffer.getCurrentRow();
                Object currency = currLine[FahXLALineField.FCURRENCYID.getReadIndex()];
                // The currency a field handle wrote must equal the book's local currency. If not,
                // the row is kept but flagged as an error with the local-currency message.
                if (!acctBook.getCurrencyId().equals(currency)) {
                    currLine[FahXLALineField.FISERROR.getReadIndex()] = "1";
                    currLine[FahXLALineField.FERRORMESSAGE.getReadIndex()] = GenerateXLAErrorCode.XLA_LINE_LOCALCURRENCY_ERROR.getErrorMessage();
                }

                // 币别回写为原币币别
                currLine[FahXLALineField.FCURRENCYID.getReadIndex()] = oriCurrencyId;
                sqlParamBuffer.moveToNextParamRow();
            }
        }
    }

    /**
     * Builds a head's merge key from the configured merge fields. Each field must have an alias
     * entry, since its value is read from data at that entry's read position.
     */
    private static String genMergeKey(List<String> fields, Object[] data, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
        if (fields.isEmpty()) return "";
        // A copy is sorted, case-insensitively, so the caller's list is untouched and the
        // configured order does not change the key.
        List<String> sortedFields = fields.stream().collect(Collectors.toList());
        sortedFields.sort(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s1.compareToIgnoreCase(s2);
            }
        });
        // Values are joined with no separator and null values are left out. For example, fields
        // [orgB, Amount] sort to [Amount, orgB], and values 50 and null give the key "50".
        StringBuilder sbd = new StringBuilder();
        for (String field : sortedFields) {
            Object value = data[fieldAliasInfos.get(field).getReadPos()];
            if (value != null) {
                sbd.append(value);
            }
        }
        return sbd.toString();
    }

    /**
     * Moves succeeded events to temporary storage and failed events to fail, both at the
     * subledger-creation stage. Null or empty sets are skipped.
     */
    public static void doUpdateEventStatus(Set<Long> succIds, Set<Long> failIds, BuildVoucherReportInfoContext reportContext) {
        if (succIds != null && !succIds.isEmpty()) {
            BuildEvtDataUtil.batchUpdateHeadStatus(succIds, FahEventStageEnum.CREATING_SL, FahEventHeadStatusEnum.TEMPORARY_STORAGE);
        }
        if (failIds != null && !failIds.isEmpty()) {
            BuildEvtDataUtil.batchUpdateHeadStatus(failIds, FahEventStageEnum.CREATING_SL, FahEventHeadStatusEnum.FAIL);
            // Every failed event also gets the common error message in the report context.
            reportContext.genBatchErrorMessage(failIds, GenerateXLAErrorCode.COMMON_ERROR);
        }
    }

    /**
     * Writes one head row flagged with the given error, with purpose, period, book, book type,
     * organisation, local currency and merge key left at zero or empty. Its id goes only into the
     * error set and not into the head-id map, so no line is ever built for it.
     */
    private static void generateErrorXLAHeadData(SingleGenXLADataSource singleGenXLADataSource, Long srcId,
                                                 XLADataContext xlaContext, BaseInsertSqlBuilder XLAHeadData,
                                                 Object[] data, Long eventId, GenerateXLAErrorCode xlaError,
                                                 XLARuleAcctPurpGroup apGroup, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos,
                                                 Boolean isPreview, Long requestId) {
        Long XLAHeadId = getXLAHeaderId();
        ISqlParamBuffer sqlParamBuffer = XLAHeadData.getSqlParamBuffer();
        sqlParamBuffer.set(FahXLAHeadField.FID.getIndex(), XLAHeadId);
        sqlParamBuffer.set(FahXLAHeadField.FISERROR.getIndex(), "1");
        sqlParamBuffer.set(FahXLAHeadField.FERRORMESSAGE.getIndex(), xlaError.getErrorMessage());
        sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLID.getIndex(), srcId);
        sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLNO.getIndex(), data[0]);
        sqlParamBuffer.set(FahXLAHeadField.FSRC_BILLTYPE.getIndex(), singleGenXLADataSource.getBillEntityName());
        sqlParamBuffer.set(FahXLAHeadField.FSRC_SYSID.getIndex(), singleGenXLADataSource.getSysId());
        sqlParamBuffer.set(FahXLAHeadField.FSRC_SYSTYPE.getIndex(), singleGenXLADataSource.getSysType());
        sqlParamBuffer.set(FahXLAHeadField.FSRCEVENTID.getIndex(), eventId);
        sqlParamBuffer.set(FahXLAHeadField.FACCTRULEID.getIndex(), singleGenXLADataSource.getAcctRuleId());
        sqlParamBuffer.set(FahXLAHeadField.FACCTRULEVERSIONID.getIndex(), singleGenXLADataSource.getRuleVersion());
        Date now = TimeServiceHelper.now();
        sqlParamBuffer.set(FahXLAHeadField.FCREATETIME.getIndex(), now);
        sqlParamBuffer.set(FahXLAHeadField.FREVERSESTATUS.getIndex(), "0");
        sqlParamBuffer.set(FahXLAHeadField.FRELATEID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FLOC_DEBITAMT.getIndex(), new BigDecimal(0));
        sqlParamBuffer.set(FahXLAHeadField.FLOC_CREDITAMT.getIndex(), new BigDecimal(0));

        // Field handles still run, so the error head carries the source fields. Every column
        // written after them overrides anything the handles set.
        apGroup.getFieldHandle().stream().forEach(f -> f.execute(data, fieldAliasInfos, sqlParamBuffer));
        sqlParamBuffer.set(FahXLAHeadField.FACCTPURPOSEID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FPERIODID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FREQUESTID.getIndex(), requestId);
        sqlParamBuffer.set(FahXLAHeadField.FACCTPURPOSEVERSION.getIndex(), 0);
        sqlParamBuffer.set(FahXLAHeadField.FISPREVIEW.getIndex(), isPreview);
        sqlParamBuffer.set(FahXLAHeadField.FMERGERULEID.getIndex(), apGroup.getGroupmergeruleId());
        sqlParamBuffer.set(FahXLAHeadField.FMERGEGRPKEY.getIndex(), "");
        sqlParamBuffer.set(FahXLAHeadField.FBOOKTYPEID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FBOOKID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FORGID.getIndex(), 0L);
        sqlParamBuffer.set(FahXLAHeadField.FLOC_CURRENCYID.getIndex(), 0L);
        xlaContext.addXlaErrorHeadIds(XLAHeadId);
        sqlParamBuffer.moveToNextParamRow();
    }


}
