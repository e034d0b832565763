/*
 * Saves a registration for sample_order, inserts two request tasks with different create times by
 * SQL, and adds one bill to the older task through FahRequestTaskDaoImpl. The list opened over
 * just those two ids must order them newest first. Each hyperlink click on a count column pushes a
 * bill list form, which openShownForm opens by its index in push order, so the first click's form
 * is index 0 and the second's is 1.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.example.SampleData;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.dao.task.FahRequestTaskDaoImpl;

/**
 * F9: the request task list (FahRequestTaskList) lists the newest first, and a request's bill count opens its bills
 * (FahRequestTaskBillList).
 */
class FahRequestTaskListTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void newestRequestFirstAndTheBillCountOpensTheRequestsBills() {
        // Registers sample_order with org and bizdate as its org and date fields; the bill list's
        // org and sourcedate values are checked below.
        DynamicObject reg = BusinessDataServiceHelper.newDynamicObject("fah_regbill");
        reg.set("srcbilltype", BusinessDataServiceHelper.loadSingle("sample_order", "bos_entityobject"));
        reg.set("srcbillorgfield", "org");
        reg.set("srcbilldatefield", "bizdate");
        reg.set("enable", "1");
        SaveServiceHelper.save(new DynamicObject[] {reg});
        String insert = "insert into t_fah_request_task (fid, ftaskno, frequestbillcnt, fcreatetime) values (?, ?, ?, ?)";
        DB.execute(DBRoute.of("ai"), insert, new Object[] {97900001L, "L9-OLD", 1, java.sql.Timestamp.valueOf("2026-01-01 10:00:00")});
        // A request without bills: its bill list stays empty.
        DB.execute(DBRoute.of("ai"), insert, new Object[] {97900002L, "L9-NEW", 0, java.sql.Timestamp.valueOf("2026-01-02 10:00:00")});
        // Links bill 11001 of sample_order to the older task; the newer task gets no bills,
        // matching its count of 0.
        FahRequestTaskDaoImpl.insertProcessBillRequestTaskBatch(97900001L, 97900011L, 1, "sample_order", Collections.singletonList(11001L));
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("fah_request_task");
        parameter.getListFilterParameter().getQFilters().add(new QFilter("id", "in", Arrays.asList(97900001L, 97900002L)));

        ListView list = (ListView) FormView.open(parameter, null);

        assertEquals(Arrays.asList(97900002L, 97900001L), list.getData().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        list.hyperLinkClick("requestbillcnt", 97900001L);
        assertEquals("fah_request_bill_list", list.getShownForms().get(0).getFormId());
        DynamicObjectCollection bills = list.openShownForm(0).getModel().getEntryEntity("entryentity");
        assertEquals(1, bills.size());
        assertEquals("SO-0001", bills.get(0).getString("billnumber"));
        assertEquals("C", bills.get(0).getString("billstatus"));
        assertEquals(100001L, bills.get(0).getLong("org"));
        assertEquals("sample_order", bills.get(0).getString("billtype"));
        // Compared as epoch milliseconds, so the expected java.sql.Date and the date read from the
        // row need not be the same type.
        assertEquals(java.sql.Date.valueOf("2026-11-20").getTime(), bills.get(0).getDate("sourcedate").getTime());
        // The failed-count link on the task without bills still opens a bill list, the second
        // shown form, with no rows.
        list.hyperLinkClick("failbillcnt", 97900002L);
        assertEquals(0, list.openShownForm(1).getModel().getEntryRowCount("entryentity"));
    }
}
