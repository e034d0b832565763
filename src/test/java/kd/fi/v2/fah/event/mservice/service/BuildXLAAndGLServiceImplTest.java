/*
 * Calls the XLA-and-GL service for sample bills and checks, through SQL on the event, XLA,
 * voucher, tracker and task tables, what each bill ends with. The bill set up for GL gets one
 * event, one XLA and one voucher whose debit equals its credit. A preview writes its XLA to the
 * temporary table only. A mix of a matched, a skipped and a failed bill is checked against the
 * request's rows and totals. The service returns JSON holding errorMsg and requestId, which the
 * tests read with fastjson.
 */
package kd.fi.v2.fah.event.mservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.cache.ThreadCache;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.service.ServiceFactory;
import kd.fi.ai.service.IBuildXLAAndGLService;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * S2: with GL, a bill ends in its event, XLA and a submitted GL voucher. Its events half: the bills submitted to the service are locked and checked, dispatched by the sample scheme
 * and made into events; a bill of another status is skipped, one no rule matches fails, the bills carry their event
 * status and the request its totals.
 */
class BuildXLAAndGLServiceImplTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
        // The material no rule matches; entry 980131 of bill 980103 uses it, so that bill fails.
        exec("insert into t_bd_material (fid, fnumber, fname) values (980901, 'S2-M9', '无规则物料')");
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980101, 'S2-0001', 'C', 100001, DATE '2026-12-07', 1, 2001, 80)");
        // Status 'A' rather than 'C', so this bill is the skipped one.
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980102, 'S2-0002', 'A', 100001, DATE '2026-12-07', 1, 2001, 60)");
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980103, 'S2-0003', 'C', 100001, DATE '2026-12-07', 1, 2002, 40)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980111, 980101, 1, 3001, 1, 80, 80)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980121, 980102, 1, 3001, 1, 60, 60)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980131, 980103, 1, 980901, 1, 40, 40)");
        // Bills 980701 and 980801 are used only by the GL and preview tests.
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980701, 'S2-GL1', 'C', 100001, DATE '2026-12-09', 1, 2002, 55)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980711, 980701, 1, 3001, 1, 55, 55)");
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980801, 'S2-PV1', 'C', 100001, DATE '2026-12-10', 1, 2002, 25)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980811, 980801, 1, 3001, 1, 25, 25)");
    }

    @Test
    void withGlTheBillGetsItsEventXlaAndABalancedGlVoucher() {
        // Each test clears the thread cache itself, as the class has no per-test setup.
        ThreadCache.clear();

        // Group "18" is passed together with "22" only here, in the test that expects a GL
        // voucher.
        String result = ServiceFactory.getService(IBuildXLAAndGLService.class).buildXLAAndGL("sample_bill",
                Arrays.asList(980701L), "{\"includeTaskGrp\":\"22,18\"}");

        // The whole result is given as the failure message, so a service error shows up in the
        // report.
        assertEquals(null, JSON.parseObject(result, Map.class).get("errorMsg"), result);
        assertEquals(Arrays.asList(Arrays.asList(1L, "2")), rows("select count(*), max(fcreatestatus) from t_fah_event_header where fsrc_billid = ?", 980701L));
        assertEquals(Arrays.asList(Arrays.asList("2")), rows("select fevent_status from t_sample_bill where fid = ?", 980701L));
        List<List<Object>> xla = rows("select floc_debitamt, floc_creditamt from t_fah_ae_headers where fsrc_billid = ?", 980701L);
        assertEquals(1, xla.size());
        // compareTo ignores scale, which equals on BigDecimal would not.
        assertEquals(0, new java.math.BigDecimal("55").compareTo((java.math.BigDecimal) xla.get(0).get(0)));
        // The voucher is found through the event tracker's fgl_header_id for the bill.
        List<List<Object>> gl = rows("select v.fnumber, v.fdebitlocamount, v.fcreditlocamount, v.fbillstatus from t_gl_voucher v "
                + "where v.fid in (select t.fgl_header_id from t_fah_evt_tracker t where t.fsrc_billid = ?)", 980701L);
        assertEquals(1, gl.size(), gl.toString());
        assertEquals(0, ((java.math.BigDecimal) gl.get(0).get(1)).compareTo((java.math.BigDecimal) gl.get(0).get(2)));
        // Status "B" is what the submitted voucher is expected to carry.
        assertEquals("B", gl.get(0).get(3));
    }

    @Test
    void aPreviewWithIsPreviewOneLeavesTheFormalXlaUntouched() {
        ThreadCache.clear();
        ServiceFactory.getService(IBuildXLAAndGLService.class).buildXLAAndGL("sample_bill", Arrays.asList(980801L),
                "{\"includeTaskGrp\":\"22\",\"isPreview\":\"1\"}");
        // the preview's XLA stays in the temporary table
        assertEquals(Arrays.asList(Arrays.asList(1L)), rows("select count(*) from t_fah_ae_headers_tmp where fsrc_billid = ?", 980801L));
        // The formal table holds no head for the preview bill.
        assertEquals(Arrays.asList(Arrays.asList(0L)), rows("select count(*) from t_fah_ae_headers where fsrc_billid = ?", 980801L));
    }

    @Test
    void eventsOfTheMatchedBillAndTheSkippedAndFailedBillsAreRecorded() {
        ThreadCache.clear();

        String result = ServiceFactory.getService(IBuildXLAAndGLService.class).buildXLAAndGL("sample_bill",
                Arrays.asList(980101L, 980102L, 980103L), "{\"includeTaskGrp\":\"22\"}");

        Map<?, ?> resultMap = JSON.parseObject(result, Map.class);
        assertEquals(null, resultMap.get("errorMsg"), result);
        // Read as Number, since the parsed JSON value may be an Integer or a Long.
        long requestId = ((Number) resultMap.get("requestId")).longValue();
        // Only the audited bill with a matched material gets an event, for its one entry and with
        // one line.
        assertEquals(Arrays.asList(Arrays.asList(980101L, 980111L, 1)), rows("select h.fsrc_billid, h.fsourceentryid, h.fevtlinecnt "
                + "from t_fah_event_header h where h.frequestid = ?", requestId));
        // Comparing two queries keeps the check true for whatever status the event gets.
        assertEquals(rows("select fcreatestatus from t_fah_event_header where frequestid = ?", requestId),
                rows("select fevent_status from t_sample_bill where fid = ?", 980101L));
        // Skip and fail rows carry message codes "2" and "9".
        assertEquals(Arrays.asList(Arrays.asList(980102L, "2")), rows("select fsrcbillid, fmsg_code from t_fah_task_skip_bills where frequestid = ?", requestId));
        assertEquals(Arrays.asList(Arrays.asList(980103L, "9")), rows("select fsrcbillid, fmsg_code from t_fah_task_fail_bills where frequestid = ?", requestId));
        // Three bills requested, two not made into events (the skipped and the failed one), one
        // event; these counts are compared as Integer values, so the expected values are ints.
        assertEquals(Arrays.asList(Arrays.asList(3, 2, 1)), rows("select frequestbillcnt, ffailbillcnt, fprocessevtcnt from t_fah_request_task where fid = ?", requestId));
    }

    /**
     * Each row as a list of column values in select order, typed by the JDBC driver.
     */
    private static List<List<Object>> rows(String sql, Object param) {
        return DB.query(FAHCommonConstant.AI, sql, new Object[] {param}, rs -> {
            List<List<Object>> result = new ArrayList<>();
            while (rs.next()) {
                List<Object> row = new ArrayList<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.add(rs.getObject(i));
                }
                result.add(row);
            }
            return result;
        });
    }

    private static void exec(String sql) {
        DB.execute(FAHCommonConstant.AI, sql);
    }
}
