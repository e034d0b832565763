/*
 * Saves a line type, tries a second one with the same number, then checks that the number field is
 * editable until an event rule line references the saved type. It uses the form helpers of the
 * class edit test, and the enabled check runs on two fresh EDIT openings, so the saved rule is the
 * only change between them.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.SampleData;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F3: the event line type form (FahEvtLineTypeEdit) refuses a number another line type has, and locks the number of
 * a line type an event rule line uses.
 */
class FahEvtLineTypeEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void duplicateNumberIsRefusedAndLineTypeOfARuleLineLocked() {
        FormView first = FahEvtClassEditTest.openNew("fah_evt_linetype");
        first.setValue("number", "F3_LINE");
        assertTrue(first.invokeOperation("save").isSuccess());
        FormView second = FahEvtClassEditTest.openNew("fah_evt_linetype");
        second.setValue("number", "F3_LINE");

        // The duplicate check refuses the second save while the first form is still open, and the
        // notification quotes the clashing number.
        assertNull(second.invokeOperation("save"));
        assertEquals("编码“F3_LINE”已存在，请重新输入。", second.getNotifications().get(0));

        Object id = first.getModel().getValue("id");
        assertTrue(FahEvtClassEditTest.openSaved("fah_evt_linetype", id, OperationStatus.EDIT).isEnabled("number"));
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "F3_RULE");
        // The reference sits on a rule line, in entry_linetype, not on the rule header as in the
        // class test.
        rule.getDynamicObjectCollection("evtrule_line").addNew().set("entry_linetype", id);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        assertFalse(FahEvtClassEditTest.openSaved("fah_evt_linetype", id, OperationStatus.EDIT).isEnabled("number"));
    }
}
