/*
 * Seeds two audited sample bills, only the first with a customer, and an event with one line for
 * each. It then opens the event list for request 980200, selects both events and clicks
 * genbizdimgrp. The operation result, the line's dimension group values and the line and header
 * statuses are read back from the database to check that one event succeeds and the other fails.
 */
package kd.fi.v2.fah.event.mservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.example.SampleData;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * S6 and F8: business dimensions built from the event list (genbizdimgrp) for the selected events: the sample rule
 * line's dimension group takes the customer of the source bill; a bill without one fails the required dimension.
 */
class BuildEventBizDataServiceTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
        // Bill 980201 carries customer 2002, the value expected in the dimension group.
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980201, 'S6-0001', 'C', 100001, DATE '2026-12-08', 1, 2002, 90)");
        // fcustomerid is left out, so this bill has no customer and its event is the one expected
        // to fail.
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, famount) "
                + "values (980202, 'S6-0002', 'C', 100001, DATE '2026-12-08', 1, 70)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980211, 980201, 1, 3001, 1, 90, 90)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980221, 980202, 1, 3001, 1, 70, 70)");
        event(980251L, 980201L, "S6-0001", 980211L, 980261L);
        event(980252L, 980202L, "S6-0002", 980221L, 980262L);
    }

    /** An event of the sample rule for one entry, with its line of the sample rule line. */
    private static void event(long id, long billId, String billNo, long entryId, long lineId) {
        // Each event belongs to request 980200, which the list is filtered by, and starts with
        // business data status '0'; its line starts at status '1'.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_event_header (fid, fnumber, frequestid, forgid, fsrc_billtype, fsrc_billid, "
                + "fsrc_billno, fsourceentry, fsourceentryid, fruleid, fcreatestage, fcreatestatus, fbizdatastatus) "
                + "values (?, ?, 980200, 100001, 'sample_bill', ?, ?, 'entryentity', ?, 5031, '3', '1', '0')",
                new Object[] {id, "S6-EVT-" + id, billId, billNo, entryId});
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_event_line (fentryid, fid, fseq, flinetypeid, fsourceentry, fsrcbillentryid, "
                + "fsrclineruleid, famount, fcurrencyid, fbizlinestatus) values (?, ?, 1, 5013, 'entryentity', ?, 5032, 1, 1, '1')",
                new Object[] {lineId, id, entryId});
    }

    @Test
    void selectedEventsGetTheCustomerDimensionOrFailWithoutIt() {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("fah_event");
        // The requestId parameter limits the list to the events seeded here.
        parameter.setCustomParam("requestId", 980200L);
        ListView list = (ListView) FormView.open(parameter, null);
        list.selectRows(980251L, 980252L);

        list.itemClick("genbizdimgrp");

        OperationResult result = list.getLastOperationResult();
        // One of the two selected events fails, so the whole operation reports no success while
        // still listing the other among its successful ids.
        assertFalse(result.isSuccess());
        assertEquals(Arrays.asList(980251L), result.getSuccessPkIds());
        assertEquals(980252L, result.getAllErrorOrValidateInfo().get(0).getPkValue());
        // The line of event 980251 is joined to its dimension group values: group type 5052, first
        // id value 2002 from the bill's customer, line status "2".
        assertEquals(Arrays.asList(5052L, 2002L, "2"), DB.query(FAHCommonConstant.AI, "select v.fdimgrptypeid, v.fidvalue1, l.fbizlinestatus "
                + "from t_fah_event_line l join t_fah_dimgrp_values v on v.fid = l.fdimgrpvalid where l.fentryid = 980261", rs -> rs.next()
                ? Arrays.asList(rs.getLong(1), rs.getLong(2), rs.getString(3)) : null));
        // The line of the bill without a customer ends at status "3".
        assertEquals("3", DB.query(FAHCommonConstant.AI, "select fbizlinestatus from t_fah_event_line where fentryid = 980262",
                rs -> rs.next() ? rs.getString(1) : null));
        // Ordered by fid, so the statuses come back for 980251 first, then 980252.
        assertEquals(Arrays.asList("2", "3"), DB.query(FAHCommonConstant.AI, "select fbizdatastatus from t_fah_event_header "
                + "where fid in (980251, 980252) order by fid", rs -> {
            List<String> statuses = new ArrayList<>();
            while (rs.next()) {
                statuses.add(rs.getString(1));
            }
            return statuses;
        }));
    }

    private static void exec(String sql) {
        DB.execute(FAHCommonConstant.AI, sql);
    }
}
