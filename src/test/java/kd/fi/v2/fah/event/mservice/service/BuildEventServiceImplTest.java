/*
 * Stores a request task with one batch for a seeded sample bill, calls the event service's
 * buildEvt with an option naming that task, and reads the event headers, lines, bill status and
 * failure rows back with SQL. The first bill has two entries with amounts and gives two events;
 * the second bill's single entry has no amount and gives one failed event. ThreadCache is cleared
 * before each test so each request starts without what an earlier one left in the thread's cache.
 */
package kd.fi.v2.fah.event.mservice.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.cache.ThreadCache;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.service.ServiceFactory;
import kd.fi.ai.service.BuildEventService;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;
import kd.fi.v2.fah.util.BuildEvtDataUtil;

/**
 * S1: the events of a stored request, built through the event service with the sample setup (registration,
 * dispatch scheme, event rule): one event per dispatched entry, one line per rule line with the entry amount.
 */
class BuildEventServiceImplTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
        // two bills of SAMPLE-SH, audited; the second one's entry has no amount
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980001, 'S1-0001', 'C', 100001, DATE '2026-12-05', 1, 2001, 150)");
        exec("insert into t_sample_bill (fid, fbillno, fbillstatus, forgid, fbizdate, fcurrencyid, fcustomerid, famount) "
                + "values (980002, 'S1-0002', 'C', 100001, DATE '2026-12-06', 1, 2002, 0)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980011, 980001, 1, 3001, 1, 120, 120)");
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980012, 980001, 2, 3001, 1, 30, 30)");
        // The null fentryamount is what makes this bill's event fail in the second test.
        exec("insert into t_sample_bill_entryentity (fentryid, fid, fseq, fmaterialid, fqty, fprice, fentryamount) values (980021, 980002, 1, 3001, 1, 0, null)");
    }

    @BeforeEach
    void newRequest() {
        ThreadCache.clear();
    }

    @Test
    void storedRequestGivesAnEventPerEntryWithTheEntryAmount() {
        long requestId = storeRequest(980001L);

        // buildEvt gets the bill type, the bill ids and the option JSON carrying the stored
        // request's id as taskid.
        ServiceFactory.getService(BuildEventService.class).buildEvt("sample_bill", Collections.singletonList(980001L), option(requestId));

        assertEquals(Arrays.asList(Arrays.asList("S1-0001", 980011L, 5031L, "1"), Arrays.asList("S1-0001", 980012L, 5031L, "1")),
                rows("select fsrc_billno, fsourceentryid, fruleid, fcreatestatus from t_fah_event_header where frequestid = ? order by fsourceentryid", requestId));
        // BigDecimal.equals also compares scale, so the expected amounts carry the ten decimals
        // the column returns, as in 120.0000000000.
        assertEquals(Arrays.asList(Arrays.asList(980011L, 5013L, new BigDecimal("120.0000000000"), 1L), Arrays.asList(980012L, 5013L, new BigDecimal("30.0000000000"), 1L)),
                rows("select l.fsrcbillentryid, l.flinetypeid, l.famount, l.fcurrencyid from t_fah_event_line l join t_fah_event_header h on h.fid = l.fid "
                        + "where h.frequestid = ? order by l.fsrcbillentryid", requestId));
    }

    @Test
    void aFailedEventGivesItsBillTheFailedEventStatus() {
        long requestId = storeRequest(980002L);

        ServiceFactory.getService(BuildEventService.class).buildEvt("sample_bill", Collections.singletonList(980002L), option(requestId));

        // The event of the entry without an amount ends with create status "3".
        assertEquals(Collections.singletonList(Arrays.asList("3")), rows("select fcreatestatus from t_fah_event_header where frequestid = ?", requestId));
        // The failed status is also written back to the source bill's fevent_status.
        assertEquals(Collections.singletonList(Arrays.asList("3")), rows("select fevent_status from t_sample_bill where fid = ?", 980002L));
        // The fail-bills row names the bill and message code "10".
        assertEquals(Collections.singletonList(Arrays.asList(980002L, "10")),
                rows("select fsrcbillid, fmsg_code from t_fah_task_fail_bills where frequestid = ?", requestId));
    }

    /**
     * A request as the submit step stores it: the request task and one batch of the bill.
     */
    private static long storeRequest(long billId) {
        // The id comes from the request task table's id sequence and is used for every row stored
        // here.
        long requestId = DB.genLongId("t_fah_request_task");
        // One request for bill type sample_bill and org 100001 with the CREATE_EVENT operation
        // code.
        FahRequestTaskDaoImpl.createNewRequest(requestId, Collections.singletonList("sample_bill"), Collections.singletonList(100001L),
                FahEventGenOprEnum.CREATE_EVENT.getCode(), 1, null, null);
        // Saves the bill as batch 0 of the request.
        BuildEvtDataUtil.saveFahTaskBatch(requestId, 0, "sample_bill", Collections.singletonList(billId));
        return requestId;
    }

    private static String option(long requestId) {
        // For request 4 this returns {"option":{"taskid":"4","buildeventmode":"1"}}; the task id
        // is sent as a JSON string.
        return "{\"option\":{\"taskid\":\"" + requestId + "\",\"buildeventmode\":\"1\"}}";
    }

    /**
     * Returns each result row as a list of column values in select order, typed by the JDBC
     * driver, so expected values must match those types, such as Long for ids.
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
