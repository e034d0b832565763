/*
 * Tests the source-bill registration's save and delete operations, run through the operation
 * service so that the plug-ins and validators in its metadata take part. Sample data is loaded
 * once for the class. Each test saves the event generation rules and bill types it needs, then
 * drives the operation and checks the stored rows rather than the in-memory objects. The
 * registration helper builds each unsaved registration.
 */
package kd.fi.v2.fah.event.opplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.example.SampleData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * O1 and O2: the registration's save and delete operations, run with the plug-ins the metadata registers.
 */
class FahRegBillOpTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * Builds an unsaved registration with org and bizdate as its org and date fields. The bill
     * type is loaded as a bos_entityobject by id, so it must already exist when this runs.
     */
    private static DynamicObject registration(String billType, String enable) {
        DynamicObject reg = BusinessDataServiceHelper.newDynamicObject("fah_regbill");
        reg.set("srcbilltype", BusinessDataServiceHelper.loadSingle(billType, "bos_entityobject"));
        reg.set("srcbillorgfield", "org");
        reg.set("srcbilldatefield", "bizdate");
        reg.set("enable", enable);
        return reg;
    }

    @Test
    void saveGivesTheBillTypesEventRulesTheDateField() {
        // The rule's group is sample_order, the bill type being registered; the save operation is
        // expected to write the registration's date field (bizdate) into this rule's bookeddate.
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "O1_RULE");
        rule.set("group", "sample_order");
        SaveServiceHelper.save(new DynamicObject[] {rule});

        // Saved through the save operation rather than SaveServiceHelper, so that the registered
        // plug-ins run.
        OperationResult result = OperationServiceHelper.executeOperate("save", "fah_regbill",
                new DynamicObject[] {registration("sample_order", "0")}, OperateOption.create());

        assertTrue(result.isSuccess(), result.toString());
        // The rule is read back from the store by its number, so the change must have been
        // persisted, not only made in memory.
        assertEquals("bizdate", QueryServiceHelper.queryOne("fah_evt_gen_rule", "bookeddate",
                new QFilter("number", "=", "O1_RULE").toArray()).getString("bookeddate"));
    }

    @Test
    void deleteRefusesEnabledRegistrationsAndOnesWithRulesAndDeletesPlainOnes() {
        // Three registrations cover the three delete cases: enabled; not enabled but whose bill
        // type has a rule; and neither.
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "O2_RULE");
        rule.set("group", "sample_order");
        // A bill type that no rule names, so that the enabled and plain registrations have no
        // rules behind them.
        DynamicObject plainBill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        plainBill.set("id", "o2_plain_bill");
        plainBill.set("number", "o2_plain_bill");
        plainBill.set("name", "无规则单据");
        SaveServiceHelper.save(new DynamicObject[] {rule});
        SaveServiceHelper.save(new DynamicObject[] {plainBill});
        DynamicObject enabled = registration("o2_plain_bill", "1");
        DynamicObject withRules = registration("sample_order", "0");
        DynamicObject plain = registration("o2_plain_bill", "0");
        // A plain save skips the operation's checks, so an enabled registration can be stored for
        // delete to meet.
        SaveServiceHelper.save(new DynamicObject[] {enabled, withRules, plain});

        OperationResult result = OperationServiceHelper.executeOperate("delete", "fah_regbill",
                new Object[] {enabled.getPkValue(), withRules.getPkValue(), plain.getPkValue()}, OperateOption.create());

        // The result fails as soon as any registration is refused, even though the plain one was
        // deleted. The messages follow the order the keys were passed: enabled, then with rules.
        assertFalse(result.isSuccess());
        assertEquals(2, result.getAllErrorOrValidateInfo().size());
        assertEquals("来源单据“无规则单据”已启用，不能删除。", result.getAllErrorOrValidateInfo().get(0).getMessage());
        assertEquals("来源单据“样例订单”已创建事件规则或事件分流规则，不能删除。", result.getAllErrorOrValidateInfo().get(1).getMessage());
        assertTrue(QueryServiceHelper.exists("fah_regbill", enabled.getPkValue()));
        assertTrue(QueryServiceHelper.exists("fah_regbill", withRules.getPkValue()));
        assertFalse(QueryServiceHelper.exists("fah_regbill", plain.getPkValue()));
    }
}
