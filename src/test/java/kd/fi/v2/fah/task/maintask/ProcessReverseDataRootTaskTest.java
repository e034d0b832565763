/*
 * Prepares two bills that already have an event, an XLA header and line, and tracker rows, then
 * runs the reverse root task and checks the reversal rows and flags. Setup goes straight into AI
 * tables through exec. The batch row from BuildEvtDataUtil ties bills 996201 and 996202 to
 * REQUEST, while the originals carry request id 996000. After rootTask.call(), the reversals are
 * found by REQUEST and compared as lists of rows. rows() turns BigDecimal amounts into longs so
 * they compare with plain long values.
 */
package kd.fi.v2.fah.task.maintask;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.util.BuildEvtDataUtil;

/**
 * S3 without GL (groups 43, 42, 44): events and XLA of two bills are reversed and the originals marked reversed.
 */
class ProcessReverseDataRootTaskTest {

    private static final long REQUEST = 996200L;

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void reversesEventsAndXlaOfTheRequestsBillsAndFlagsTheTrackers() throws Exception {
        // Batch 996210 with seq 0 registers both bills under REQUEST.
        BuildEvtDataUtil.saveFahTaskBatch(996210L, REQUEST, 0, "sample_bill", Arrays.asList(996201L, 996202L));
        // Bill i (1 or 2) gets amounts of 100*i, so bill 1 carries 100 and bill 2 carries 200.
        for (int i = 1; i <= 2; i++) {
            // The original event has reverse status '0' and request 996000, so queries by REQUEST
            // see only the rows the task writes.
            exec("insert into t_fah_event_header (fid, fnumber, fsrc_billtype, fsrc_billid, freversestatus, fispreview, frequestid) "
                    + "values (?, ?, 'sample_bill', ?, '0', '0', 996000)", 996220L + i, "EV-" + i, 996200L + i);
            exec("insert into t_fah_event_line (fentryid, fid, famount) values (?, ?, ?)", 996230L + i, 996220L + i, new BigDecimal(100 * i));
            // The original XLA header is linked to its event, with local debit and credit both
            // 100*i.
            exec("insert into t_fah_ae_headers (fid, fsrc_billtype, fsrc_billid, fsrceventid, floc_debitamt, floc_creditamt, "
                    + "freversestatus, frequestid) values (?, 'sample_bill', ?, ?, ?, ?, '0', 996000)",
                    996240L + i, 996200L + i, 996220L + i, new BigDecimal(100 * i), new BigDecimal(100 * i));
            // The XLA line points back at the event line through fsrc_eventlineid, which the
            // second check follows.
            exec("insert into t_fah_ae_lines (fentryid, fid, fori_debit, flocal_debit, fsrc_eventlineid) values (?, ?, ?, ?, ?)",
                    996250L + i, 996240L + i, new BigDecimal(100 * i), new BigDecimal(100 * i), 996230L + i);
            // Header and entry trackers both start with reverse flag '0' and point at the original
            // XLA header.
            exec("insert into t_fah_evt_tracker (fid, fsrc_billtype, fsrc_billid, fxla_header_id, freverseflag) "
                    + "values (?, 'sample_bill', ?, ?, '0')", 996260L + i, 996200L + i, 996240L + i);
            exec("insert into t_fah_evt_tracker_en (fid, fsrc_billtype, fsrc_billid, fxla_header_id, freverseflag) "
                    + "values (?, 'sample_bill', ?, ?, '0')", 996270L + i, 996200L + i, 996240L + i);
        }
        SubmitProcessBillDataRequestTaskInputParam request = new SubmitProcessBillDataRequestTaskInputParam();
        request.setRequestId(REQUEST);
        request.setBillTypes(Collections.singletonList("sample_bill"));
        // The group codes are parsed from one comma-separated string.
        request.setIncludeTaskGrp(FahTaskGrpTypeEnum.parseTaskTypes("43,42,44"));
        ProcessReverseDataRootTask rootTask = FahDataProcessTaskFactory.getInstance()
                .buildTaskInstance(new ReverseBillDataRootTaskInputParam(request));

        rootTask.call();

        // Each reversed event is expected to have number R-<original>, reverse status '2',
        // frelateid set to the original event id, fispreview '2', and a negated line amount.
        assertEquals(Arrays.asList(
                        Arrays.asList("R-EV-1", "2", 996221L, "2", -100L),
                        Arrays.asList("R-EV-2", "2", 996222L, "2", -200L)),
                rows("select h.fnumber, h.freversestatus, h.frelateid, h.fispreview, l.famount from t_fah_event_header h "
                        + "join t_fah_event_line l on l.fid = h.fid where h.frequestid = ? order by h.fnumber", REQUEST));
        // Reversed XLA: same source bill, status '2', frelateid set to the original header, and
        // negated header debit, line debit and linked event line amount. The join on eh.frequestid
        // also requires the reversed event to share REQUEST.
        assertEquals(Arrays.asList(
                        Arrays.asList(996201L, "2", 996241L, -100L, -100L, -100L),
                        Arrays.asList(996202L, "2", 996242L, -200L, -200L, -200L)),
                rows("select h.fsrc_billid, h.freversestatus, h.frelateid, h.floc_debitamt, l.fori_debit, e.famount "
                        + "from t_fah_ae_headers h join t_fah_ae_lines l on l.fid = h.fid "
                        + "join t_fah_event_line e on e.fentryid = l.fsrc_eventlineid "
                        + "join t_fah_event_header eh on eh.fid = h.fsrceventid and eh.frequestid = h.frequestid "
                        + "where h.frequestid = ? order by h.fsrc_billid", REQUEST));
        // After the run, both tracker flags and the original XLA and event statuses are all '1';
        // the originals are reached through t.fxla_header_id.
        assertEquals(Arrays.asList(Arrays.asList("1", "1", "1", "1"), Arrays.asList("1", "1", "1", "1")),
                rows("select t.freverseflag f1, te.freverseflag f2, h.freversestatus f3, eh.freversestatus f4 from t_fah_evt_tracker t "
                        + "join t_fah_evt_tracker_en te on te.fsrc_billid = t.fsrc_billid "
                        + "join t_fah_ae_headers h on h.fid = t.fxla_header_id join t_fah_event_header eh on eh.fid = h.fsrceventid "
                        + "where t.fsrc_billid in (996201, 996202) order by t.fsrc_billid"));
    }

    private static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.AI, sql, params);
    }

    /**
     * The rows of the query, amounts as whole numbers.
     */
    private static List<List<Object>> rows(String sql, Object... params) {
        // One list per row, one element per column label, in query order.
        List<List<Object>> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("test", FAHCommonConstant.AI, sql, params)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < ds.getColumnLabels().size(); i++) {
                    Object value = row.get(i);
                    // longValueExact throws if an amount has a fraction, so a fractional amount
                    // fails the test instead of being rounded.
                    values.add(value instanceof BigDecimal ? (Object) ((BigDecimal) value).longValueExact() : value);
                }
                rows.add(values);
            }
        }
        return rows;
    }
}
