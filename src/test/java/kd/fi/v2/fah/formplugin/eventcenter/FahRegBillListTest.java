/*
 * Three list tests share helpers that save bill entities and registrations, open the registration
 * list filtered to given ids and read the enable flag back by query. The first checks how stored
 * field keys and status codes are displayed and how the bill type filter F7 is narrowed. The
 * second grants a user the disable permission by a direct insert, runs the disable toolbar item
 * over a plain, a ruled and an already disabled registration, and then answers the confirm; the
 * third runs the same item for a user without that permission. The tests that switch the current
 * user rely on restoreUser to put back the user read when the instance was built.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.example.SampleData;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F5 and F6: the registration list (FahRegBillList) shows stored keys as captions, narrows its filter F7s, and
 * disables the selected registrations.
 */
class FahRegBillListTest {

    /**
     * Read from the request context when the instance is built, before a test changes the user;
     * JUnit builds a new instance for each test by default.
     */
    private final long user = RequestContext.get().getCurrUserId();
    // Ids below 2^31, as the sample's: the confirm must give them back as the Long ids they were.
    private static long nextRegistrationId = 96600100L;

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @AfterEach
    void restoreUser() {
        RequestContext.get().setCurrUserId(user);
    }

    /**
     * Saves a voucher bill of the bill form model type whose id equals its number, so
     * registrations can load it by that string; app may be null where deployment does not matter.
     */
    private static DynamicObject billType(String number, String name, Object app) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        bill.set("id", number);
        bill.set("number", number);
        bill.set("name", name);
        bill.set("modeltype", "BillFormModel");
        bill.set("voucher", Boolean.TRUE);
        bill.set("bizappid", app);
        SaveServiceHelper.save(new DynamicObject[] {bill});
        return bill;
    }

    /**
     * Takes the next id from the shared static counter, so registrations made by the tests of this
     * class do not collide on id.
     */
    private static Object registration(String billType, String enable, String org, String date, String status) {
        DynamicObject reg = BusinessDataServiceHelper.newDynamicObject("fah_regbill");
        reg.set("id", nextRegistrationId++);
        reg.set("srcbilltype", BusinessDataServiceHelper.loadSingle(billType, "bos_entityobject"));
        reg.set("srcbillorgfield", org);
        reg.set("srcbilldatefield", date);
        reg.set("srcbillstatus", status);
        reg.set("enable", enable);
        SaveServiceHelper.save(new DynamicObject[] {reg});
        return reg.getPkValue();
    }

    /**
     * The filter is added to the list's QFilters so only the test's own registrations appear among
     * the sample data.
     */
    private static ListView openList(QFilter filter) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("fah_regbill");
        parameter.getListFilterParameter().getQFilters().add(filter);
        return (ListView) FormView.open(parameter, null);
    }

    private static String enable(Object id) {
        return QueryServiceHelper.queryOne("fah_regbill", "enable", new QFilter("id", "=", id).toArray()).getString("enable");
    }

    @Test
    void listShowsCaptionsAndStatusNamesAndItsFilterF7sOfferOnlyDeployedVoucherBills() {
        DynamicObject deployed = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        deployed.set("id", 96500001L);
        // Deploy status 2 counts as deployed and 1 as not, as the bill types offered below show.
        deployed.set("deploystatus", "2");
        DynamicObject undeployed = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        undeployed.set("id", 96500002L);
        undeployed.set("deploystatus", "1");
        SaveServiceHelper.save(new DynamicObject[] {deployed, undeployed});
        billType("l5_deployed_bill", "L5已部署单据", deployed);
        billType("l5_undeployed_bill", "L5未部署单据", undeployed);
        // "X" is no status of the bill: it is left out of the names.
        Object reg = registration("sample_bill", "1", "org", "bizdate", ",A,X,C,");

        ListView list = openList(new QFilter("id", "=", reg));

        DynamicObject row = list.getRow(reg);
        assertEquals("样例应收单.结算组织", row.getString("srcbillorgfield"));
        assertEquals("样例应收单.业务日期", row.getString("srcbilldatefield"));
        assertEquals("暂存;已审核", row.getString("srcbillstatus"));
        List<Object> offered = list.filterF7Select("srcbilltype.name");
        assertTrue(offered.contains("l5_deployed_bill"));
        assertFalse(offered.contains("l5_undeployed_bill"));
        // The filter column values must equal what its F7 offers, so both are narrowed the same
        // way.
        assertEquals(offered, list.filterColumnValues("srcbilltype.name"));
    }

    @Test
    void disableTipsTheDisabledOneDisablesThePlainOneAndAsksBeforeTheOneWithRules() {
        billType("l6_plain_bill", "L6无规则单据", null);
        billType("l6_ruled_bill", "L6有规则单据", null);
        billType("l6_off_bill", "L6已禁用单据", null);
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "L6_RULE");
        rule.set("group", "l6_ruled_bill");
        SaveServiceHelper.save(new DynamicObject[] {rule});
        Object plain = registration("l6_plain_bill", "1", null, null, null);
        Object ruled = registration("l6_ruled_bill", "1", null, null, null);
        Object off = registration("l6_off_bill", "0", null, null, null);
        // Grants user 96600001 the fah_perm_disable permission on fah_regbill by a direct insert;
        // the user of the third test has no such row.
        DB.execute(DBRoute.of("ai"), "insert into t_perm_orgperm values (96600001, '2FMS=8GUFGGN', 'fah_regbill', 'fah_perm_disable', 0)");
        RequestContext.get().setCurrUserId(96600001L);
        ListView list = openList(new QFilter("id", "in", Arrays.asList(plain, ruled, off)));

        list.selectRows(plain, ruled, off);
        // One click covers all three: the disabled one only gets a tip, the plain one is disabled
        // at once, and the ruled one waits on a confirm.
        list.itemClick("tbdisable");

        assertEquals(Arrays.asList("来源单据“L6已禁用单据”已为禁用状态。", "来源单据“L6有规则单据”已创建事件规则或事件分流规则，确认禁用？"),
                list.getNotifications());
        assertEquals("0", enable(plain));
        assertEquals("1", enable(ruled));

        // The callback id must match the one the list registers for its confirm; answering Yes
        // disables the held registration.
        list.answerConfirm("disable_gen_or_dispatch_confirm_call_back", MessageBoxResult.Yes);

        assertEquals("0", enable(ruled));
        assertEquals("禁用成功。", list.getNotifications().get(2));
        // The list row is refreshed after the confirmed disable, not only the stored value.
        assertEquals("0", list.getRow(ruled).getString("enable"));
    }

    @Test
    void disableWithoutThePermissionChangesNothing() {
        billType("l6_unpermitted_bill", "L6无权单据", null);
        Object reg = registration("l6_unpermitted_bill", "1", null, null, null);
        RequestContext.get().setCurrUserId(96600002L);
        ListView list = openList(new QFilter("id", "=", reg));

        list.selectRows(reg);
        list.itemClick("tbdisable");

        assertEquals(Arrays.asList("无“单据接入注册”的“禁用”权限，请联系管理员。"), list.getNotifications());
        // Without the permission row nothing is disabled, and the permission message is the only
        // notification.
        assertEquals("1", enable(reg));
    }
}
