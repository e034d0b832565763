/*
 * Seeds three event header rows straight into the table on the ai route, two under one request and
 * one under another. It then opens the event list with that request id as a custom parameter and
 * checks the rows, the related-event column, the common filter and the forms the hyperlinks push.
 * The event helper writes every row with the same source bill type, so the source bill link always
 * targets that type. lastShown reads the newest entry of the list's shown forms, so each assertion
 * after a click checks the form that click opened.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.example.SampleData;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F7: the event list (FahEventListPlugin) opened for a request shows that request's events with their related
 * event, and its links open the source bill, the rule and the related event.
 */
class FahEventListPluginTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * Inserts an event header by SQL rather than through a save service; a relateId of 0 is used
     * for events without a related event, whose relate cell the test expects to be empty.
     */
    private static void event(long id, String number, long requestId, long srcBillId, String srcBillNo, Object ruleId, long relateId) {
        DB.execute(DBRoute.of("ai"), "insert into t_fah_event_header (fid, fnumber, frequestid, fsrc_billtype, fsrc_billid,"
                + " fsrc_billno, fruleid, frelateid) values (?, ?, ?, 'sample_bill', ?, ?, ?, ?)",
                new Object[] {id, number, requestId, srcBillId, srcBillNo, ruleId, relateId});
    }

    /**
     * Relies on hyperlink clicks appending to getShownForms in order; called before any click it
     * would ask for index -1 and throw.
     */
    private static BillShowParameter lastShown(ListView list) {
        return (BillShowParameter) list.getShownForms().get(list.getShownForms().size() - 1);
    }

    @Test
    void requestsEventsShowTheirRelatedEventAndLinksOpenSourceBillRuleAndRelatedEvent() {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "L7_RULE");
        SaveServiceHelper.save(new DynamicObject[] {rule});
        // Event 1 points at event 2 as its related event, so its relate cell should show event 2's
        // number.
        event(97700001L, "L7-EVT-1", 97700100L, 10001L, "AR-0001", rule.getPkValue(), 97700002L);
        // No related event: the column stays empty.
        event(97700002L, "L7-EVT-2", 97700100L, 10002L, "AR-0002", rule.getPkValue(), 0L);
        // Belongs to request 97700200, so the list filtered by 97700100 must leave it out; this is
        // why the row count below is 2 and not 3.
        event(97700003L, "L7-EVT-3", 97700200L, 10003L, "AR-0003", rule.getPkValue(), 0L);
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("fah_event");
        parameter.setCustomParam("requestId", 97700100L);

        ListView list = (ListView) FormView.open(parameter, null);

        assertEquals(2, list.getData().size());
        assertEquals("L7-EVT-2", list.getRow(97700001L).getString("relate"));
        assertEquals("", list.getRow(97700002L).get("relate"));
        assertEquals(Collections.singletonList("billno"), list.getCommonFilterColumns().stream().map(c -> c.getFieldName()).toList());
        list.hyperLinkClick("sourcebillno", 97700001L);
        assertEquals("sample_bill", lastShown(list).getFormId());
        assertEquals(10001L, lastShown(list).getPkId());
        list.hyperLinkClick("rule_number", 97700001L);
        assertEquals("fah_evt_gen_rule", lastShown(list).getFormId());
        // The rule link passes the primary key as a string, while the source bill and
        // related-event links pass it as a long.
        assertEquals(String.valueOf(rule.getPkValue()), lastShown(list).getPkId());
        // openShownForm(-1) opens the last pushed form, the rule, to show that it loads the saved
        // number.
        assertEquals("L7_RULE", list.openShownForm(-1).getModel().getValue("number"));
        list.hyperLinkClick("relate", 97700001L);
        assertEquals("fah_event", lastShown(list).getFormId());
        assertEquals(97700002L, lastShown(list).getPkId());
    }
}
