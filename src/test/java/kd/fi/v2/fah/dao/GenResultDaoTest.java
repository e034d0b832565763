/*
 * Seeds one request task (10 requested bills, 3 failed), a task batch, three fail rows over two
 * bills, two skip rows and one event header, then reads the task report through GenResultDao. The
 * test checks the summary counts and the failure reasons grouped by message code with distinct
 * bills counted. It also checks the paged fail rows of one code, the skip rows of one code, and
 * the event ids and numbers found for a bill of the request.
 */
package kd.fi.v2.fah.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * D5: task result report of one request.
 */
class GenResultDaoTest {

    /**
     * Every seeded row points at this request id, so each report query is scoped to it.
     */
    private static final long REQUEST = 950001L;

    @Test
    void reportCountsFailedAndSkippedBillsByReasonAndPagesThem() {
        exec("insert into t_fah_request_task (fid, ftaskno, fcreatorid, frequestbillcnt, ffailbillcnt, fstatus) values (?, 'T-1', 5, 10, 3, 'C')", REQUEST);
        exec("insert into t_fah_task_batch (fid, frequestid, fbilltype) values (?, ?, 'sample_bill')", 950101L, REQUEST);
        // bill 1 fails twice with the same code: counted once
        exec("insert into t_fah_task_fail_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg_code, fmsg, fdispatchid) values (?, ?, 'sample_bill', 1, 'B1', 'E1', 'm', 9)", 950201L, REQUEST);
        exec("insert into t_fah_task_fail_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg_code, fmsg, fdispatchid) values (?, ?, 'sample_bill', 1, 'B1', 'E1', 'm2', 9)", 950202L, REQUEST);
        exec("insert into t_fah_task_fail_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg_code, fmsg, fdispatchid) values (?, ?, 'sample_bill', 2, 'B2', 'E1', 'm', 9)", 950203L, REQUEST);
        exec("insert into t_fah_task_skip_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg_code, fmsg) values (?, ?, 'sample_bill', 3, 'B3', 'S1', 's')", 950301L, REQUEST);
        // This skip row has message code '0' and is expected to be missing from the reason list,
        // which holds only E1 and S1.
        exec("insert into t_fah_task_skip_bills (fid, frequestid, fbilltype, fsrcbillid, fsrcbillno, fmsg_code, fmsg) values (?, ?, 'sample_bill', 4, 'B4', '0', 's')", 950302L, REQUEST);
        exec("insert into t_fah_event_header (fid, fnumber, fsrc_billtype, fsrc_billid, frequestid) values (?, 'EV1', 'sample_bill', 1, ?)", 950401L, REQUEST);

        Map<String, Object> statistic = GenResultDao.getStatistic(REQUEST);
        // 7 is the task row's requested count 10 minus its failed count 3.
        assertEquals(7, statistic.get("successcount"));
        assertEquals("T-1", statistic.get("taskno"));

        List<Map<String, Object>> reasons = GenResultDao.getFailureReason(REQUEST);
        assertEquals(2, reasons.size());
        assertEquals("E1", reasons.get(0).get("fmsg_code"));
        // Bills 1 and 2 both fail with E1, and bill 1's two rows count once, giving 2.
        assertEquals(2, reasons.get(0).get("errorcount"));
        assertEquals("S1", reasons.get(1).get("fmsg_code"));
        assertEquals(1, reasons.get(1).get("errorcount"));

        // getCount counts rows, not bills: the three E1 fail rows give 3 where the reason list
        // gave 2.
        assertEquals(3, GenResultDao.getCount(false, "E1", REQUEST));
        // With both paging arguments 1, one of the three E1 rows comes back.
        assertEquals(1, GenResultDao.getDataByRequestId(false, "E1", REQUEST, 1, 1).size());
        assertEquals(1, GenResultDao.getSkipMsg("S1", REQUEST).size());
        // Bill 1 of sample_bill has one event header in this request, 950401.
        assertEquals(Collections.singleton(950401L), GenResultDao.getEventByRequestId(1L, "sample_bill", REQUEST));
        // The result map is keyed by bill type followed by source bill id, here "sample_bill1".
        // Bill 2 has no event, and index 0 of the array holds event numbers.
        Set<String>[] events = GenResultDao.getEventNumberByRequestId(REQUEST, Collections.singleton("sample_bill"),
                new HashSet<>(Arrays.asList(1L, 2L))).get("sample_bill1");
        assertEquals(Collections.singleton("EV1"), events[0]);
    }

    private static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.AI, sql, params);
    }
}
