/*
 * Seeds sample bills and events with their lines straight into the tables, runs the XLA data
 * service on event ids and reads the temporary XLA heads and lines, event statuses and fail-bill
 * rows back. Besides the service, it drives the report context directly, to check that taskToEnd
 * writes failures given by error code and by message. It also calls
 * BuildXLADataUtil.generateXLAHead directly, to check that the merge key does not depend on the
 * order of merge fields. The bills are seeded once; each test seeds its own events with distinct
 * ids.
 */
package kd.fi.v2.fah.event.mservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.service.IBuildXLADataService;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.event.mservice.context.XLADataContext;
import kd.fi.v2.fah.event.mservice.util.BuildXLADataUtil;
import kd.fi.v2.fah.getvaluehandle.AccountSystemGetValueServiceImpl;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.models.xla.GenerateXLAErrorCode;
import kd.fi.v2.fah.models.xla.XLARuleAcctPurpGroup;
import kd.fi.v2.fah.services.dto.SingleGenXLADataSource;
import kd.fi.v2.fah.sqlbuilder.CreateSqlBuilder;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.task.context.BuildVoucherReportInfoContext;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;

/**
 * S2, its XLA part: events of sample_bill (event rule 5031) become XLA in the temporary tables by the sample accounting
 * rule (purpose GAAP, book SAMPLE-SH-01, receivable debit and revenue credit); the service is reached by its interface.
 */
class BuildXLADataServiceImplTest {

    @BeforeAll
    static void loadSampleData() {
        SampleData.load();
        // The thread cache is cleared once, before any data is seeded; the tests do not clear it
        // again.
        ThreadCache.clear();
        // Bill 970001 has entries 970011 of 200 and 970012 of 100.
        bill(970001L, "2026-12-05", 970011L, 200, 970012L, 100);
        // Dated 2030-01-01, the bill the first test expects to fall outside every period.
        bill(970002L, "2030-01-01", 970013L, 50);
        bill(970003L, "2026-12-06", 970014L, 80);
    }

    @Test
    void eventsBecomeBalancedXLAOfTheirPeriodAndABillOutsideEveryPeriodFailsWithItsMessage() {
        // The event's lines copy the bill's entries and amounts, 200 and 100.
        event(970101L, 970001L, 100001L, "2026-12-05", 970011L, 200, 970012L, 100);
        event(970102L, 970002L, 100001L, "2030-01-01", 970013L, 50);

        // Only the event whose XLA was built without error is returned.
        assertEquals(Collections.singletonList(970101L), generateXLAData(970101L, 970102L));

        Object[] head = row("select fid, fiserror, fperiodid, fbookid, ftypeid, fmergeruleid, floc_debitamt, floc_creditamt "
            + "from t_fah_ae_headers_tmp where fsrceventid = ?", 970101L);
        // Elements 1 to 5 of the head: fiserror "0", period 6011, book 6061, voucher type 6091 and
        // merge rule 7001.
        assertEquals(Arrays.asList("0", 6011L, 6061L, 6091L, 7001L), Arrays.asList(head).subList(1, 6));
        // 300 is 200 plus 100, on the debit side and the credit side alike.
        assertEquals(0, new BigDecimal(300).compareTo((BigDecimal) head[6]));
        assertEquals(0, new BigDecimal(300).compareTo((BigDecimal) head[7]));
        // Each event line gives a debit on 6081 and a credit on 6082 of its amount, four lines in
        // all; a set is used as the query has no order, and the lines differ by side or amount so
        // none collapse.
        assertEquals(new HashSet<>(Arrays.asList("6081 DR 200 应收 AR-970001", "6081 DR 100 应收 AR-970001",
            "6082 CR 200 应收 AR-970001", "6082 CR 100 应收 AR-970001")), lines((Long) head[0]));
        assertEquals("1", row("select fcreatestatus from t_fah_event_header where fid = ?", 970101L)[0]);

        // The message the service records when no period is found for the event.
        String noPeriod = "根据规则未获取到会计期间。";
        // The failed event still gets a temporary head, marked as error with that message.
        assertEquals(Arrays.asList("1", noPeriod),
            Arrays.asList(row("select fiserror, ferrormessage from t_fah_ae_headers_tmp where fsrceventid = ?", 970102L)));
        // The same message is written to the fail row of bill 970002.
        assertEquals(noPeriod, row("select fmsg from t_fah_task_fail_bills where fsrcbillid = ?", 970002L)[0]);
        // The event whose XLA failed ends at create status "3".
        assertEquals("3", row("select fcreatestatus from t_fah_event_header where fid = ?", 970102L)[0]);
    }

    /**
     * Two events of one bill, the one whose org has no book iterated first: the other still gets its lines.
     */
    @Test
    void anEventWithoutABookLeavesTheLinesOfTheOtherEventsOfItsBill() {
        // Both events point at bill 970003 and its single entry of 80; only the org differs.
        event(970204L, 970003L, 100000L, "2026-12-06", 970014L, 80);
        event(970205L, 970003L, 100001L, "2026-12-06", 970014L, 80);

        // Only the event in org 100001 gets XLA.
        assertEquals(Collections.singletonList(970205L), generateXLAData(970204L, 970205L));
        Long headId = (Long) row("select fid from t_fah_ae_headers_tmp where fsrceventid = ?", 970205L)[0];
        assertEquals(new HashSet<>(Arrays.asList("6081 DR 80 应收 AR-970003", "6082 CR 80 应收 AR-970003")), lines(headId));
    }

    /**
     * One event failed by an error code and one by a message only: both bills get their failure row.
     */
    @Test
    void theReportWritesBothErrorCodeAndMessageFailures() {
        // No lines are passed, so these events have a header only; their bills 970006 and 970007
        // are not seeded by this class.
        event(970306L, 970006L, 100001L, "2026-12-07");
        event(970307L, 970007L, 100001L, "2026-12-07");
        // A report of request 970300 for sample_bill; errors are collected first, and the fail
        // rows are checked after taskToEnd.
        BuildVoucherReportInfoContext report = new BuildVoucherReportInfoContext(970300L, "sample_bill",
            BuildVoucherReportInfoContext.ReportBuildType.GENXLAVOUCHER);
        report.genErrorMessage(970306L, GenerateXLAErrorCode.XLA_PERIOD_ERROR_RULE);
        report.genBatchErrorMessage(Collections.singleton(970307L), "分录行本位币错误");

        report.taskToEnd();

        // Message failures keep their text; code failures get the text of the code's
        // getErrorMessage.
        assertEquals("分录行本位币错误", row("select fmsg from t_fah_task_fail_bills where fsrcbillid = ?", 970007L)[0]);
        assertEquals(GenerateXLAErrorCode.XLA_PERIOD_ERROR_RULE.getErrorMessage(),
            row("select fmsg from t_fah_task_fail_bills where fsrcbillid = ?", 970006L)[0]);
    }

    @Test
    void theMergeKeyDoesNotDependOnTheOrderTheMergeFieldsAreListedIn() {
        // The two templates list the same two fields in opposite order.
        assertEquals(mergeKey("{customer.number}{billno}"), mergeKey("{billno}{customer.number}"));
    }

    /**
     * The merge key of the head BuildXLADataUtil writes for a row of bill 970001 under a merge rule of the given fields.
     */
    private static String mergeKey(String mergeFields) {
        // The rule number includes the field template, so the two calls save two rules with
        // distinct numbers.
        DynamicObject mergeRule = BusinessDataServiceHelper.newDynamicObject("fah_groupmerge");
        mergeRule.set("number", "GM-97 " + mergeFields);
        mergeRule.set("summarytype", "2");
        // One custom entry holds the template for sample_bill.
        DynamicObject mergeField = mergeRule.getDynamicObjectCollection("customentryentity").addNew();
        mergeField.set("srcbilltype", "sample_bill");
        mergeField.set("customfield", mergeFields);
        // Saved so the rule has the primary key passed to setGroupmergeruleId below.
        SaveServiceHelper.save(new DynamicObject[]{mergeRule});

        XLARuleAcctPurpGroup purpose = new XLARuleAcctPurpGroup();
        purpose.setAcctPurposeId(6101L);
        purpose.setAcctBookHandle(new AccountSystemGetValueServiceImpl());
        purpose.setVoucherType(FahXLARuleModelUtil.createSetValueHandle(6301L, FahXLAHeadField.FTYPEID.getNumber(), FahXLAHeadField.FTYPEID.getIndex()));
        purpose.setGroupmergeruleId((Long) mergeRule.getPkValue(), "sample_bill");
        // billno is read and written at position 0 and customer.number at 1, matching the row
        // values {"AR-970001", "C001"} passed to generateXLAHead.
        BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases = new BaseMutableArrayMapStorage<>();
        List<String> fields = Arrays.asList("billno", "customer.number");
        for (int i = 0; i < fields.size(); i++) {
            FieldAliasInfo alias = new FieldAliasInfo(fields.get(i), "f" + i);
            alias.setReadPos(i);
            alias.setWritePos(i);
            aliases.add(alias);
        }
        SingleGenXLADataSource source = new SingleGenXLADataSource("sample_bill", 5031L);
        Date day = Date.valueOf("2026-12-05");
        source.putSupData(970301L, new Object[]{970001L, 100001L, day, day, 970001L, "sample_bill"});
        // The head's parameter row is read back from this builder; no statement is executed here.
        BaseInsertSqlBuilder heads = CreateSqlBuilder.createXLAHead();
        BuildXLADataUtil.generateXLAHead(970001L, 970001L, new XLADataContext(source, new BuildVoucherReportInfoContext(0L,
            "sample_bill", BuildVoucherReportInfoContext.ReportBuildType.GENXLAVOUCHER)), heads, purpose,
            new Object[]{"AR-970001", "C001"}, aliases, false, 0L);
        // First batch of size 1, its first row, then the column at FMERGEGRPKEY's index.
        return (String) heads.getSqlParams(1).next().iterator().next()[FahXLAHeadField.FMERGEGRPKEY.getIndex()];
    }

    private static List<Long> generateXLAData(Long... eventIds) {
        // The returned ids are copied into an ArrayList so the result can equal a List such as
        // singletonList.
        return new ArrayList<>(ServiceFactory.getService(IBuildXLADataService.class).generateXLAData(Arrays.asList(eventIds)));
    }

    /**
     * "account DR|CR local amount summary" of each line of the head.
     */
    private static Set<String> lines(Long headId) {
        // For a debit line of 200 on account 6081 the entry reads "6081 DR 200 " followed by the
        // description.
        return DB.query(FAHCommonConstant.AI, "select faccountid, fentrydc, flocal_debit, flocal_credit, fdescription "
            + "from t_fah_ae_lines_tmp where fid = ?", new Object[]{headId}, rs -> {
                Set<String> lines = new HashSet<>();
                while (rs.next()) {
                    // fentrydc 1 marks a debit; any other value is read as a credit.
                    boolean debit = rs.getInt("fentrydc") == 1;
                    BigDecimal amount = debit ? rs.getBigDecimal("flocal_debit") : rs.getBigDecimal("flocal_credit");
                    // intValue drops the fraction, so 200.0000000000 becomes 200.
                    lines.add(rs.getLong("faccountid") + (debit ? " DR " : " CR ") + amount.intValue() + " " + rs.getString("fdescription"));
                }
                return lines;
            });
    }

    /**
     * Only the first row is read; every caller expects exactly one match.
     */
    private static Object[] row(String sql, Object param) {
        return DB.query(FAHCommonConstant.AI, sql, new Object[]{param}, rs -> {
            rs.next();
            Object[] values = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = rs.getObject(i + 1);
            }
            return values;
        });
    }

    /**
     * A sample bill of SAMPLE-SH with entries given as entry id, amount, ...
     */
    private static void bill(long id, String date, long... entries) {
        // Every bill is audited ('C'), in org 100001 with currency 1 and customer 2001, and
        // numbered AR- plus its id, as in AR-970001.
        DB.execute(FAHCommonConstant.AI, "insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid) "
            + "values (?, ?, 'C', 100001, ?, 1, 2001)", new Object[]{id, "AR-" + id, Date.valueOf(date)});
        // entries holds pairs of entry id and amount; (970011, 200, 970012, 100) gives seq 1 and
        // 2, each with price and amount equal to its amount; an odd count throws
        // ArrayIndexOutOfBoundsException on entries[i + 1].
        for (int i = 0; i < entries.length; i += 2) {
            DB.execute(FAHCommonConstant.AI, "insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) "
                + "values (?, ?, ?, 3001, 1, ?, ?)", new Object[]{entries[i], id, i / 2 + 1, entries[i + 1], entries[i + 1]});
        }
    }

    /**
     * An event of the bill by the sample event rule, its lines built (stage 2, temporary), one line per entry id, amount.
     */
    private static void event(long id, long billId, long orgId, String date, long... lines) {
        // The event's bill number is built as in bill(); the booked date equals the business date
        // and the source entry id is the bill id.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_event_header (fid, fnumber, fsrc_billtype, fsrc_billid, fsrc_billno, fruleid, "
            + "fruleversion, fcreatestage, fcreatestatus, forgid, fbizdate, fbookeddate, fsourceentry, fsourceentryid) "
            + "values (?, ?, 'sample_bill', ?, ?, 5031, 1, '2', '1', ?, ?, ?, 'sample_bill', ?)",
            new Object[]{id, "EV-" + id, billId, "AR-" + billId, orgId, Date.valueOf(date), Date.valueOf(date), billId});
        // Line ids are id * 10 + i, with i stepping by 2: event 970101 gets 9701010 and 9701012,
        // at seq 1 and 2.
        for (int i = 0; i < lines.length; i += 2) {
            DB.execute(FAHCommonConstant.AI, "insert into t_fah_event_line (fid, fentryid, fseq, fsrcbillentryid, fsrclineruleid, famount, "
                + "fcurrencyid, flinetypeid, fsourceentry) values (?, ?, ?, ?, 5032, ?, 1, 5013, 'entryentity')",
                new Object[]{id, id * 10 + i, i / 2 + 1, lines[i], lines[i + 1]});
        }
    }
}
