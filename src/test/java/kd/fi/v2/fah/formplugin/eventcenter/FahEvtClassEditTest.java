/*
 * Drives the event class edit form through a save refused on the number format, a save that
 * passes, and reopenings after an event rule refers to the saved class. openNew and openSaved are
 * also called by the line type and event type tests, so changing their signatures affects those
 * tests. The saved class id is read from the form model after the successful save and reused both
 * as the rule's eventclass and as the pk for reopening.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F1: the event class form (FahEvtClassEdit) refuses a bad number, saves a good one, and locks the number of a class
 * an event rule uses; in view status the save button is hidden.
 */
class FahEvtClassEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * No pk is set, so the form opens as a new record.
     */
    static FormView openNew(String formId) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter, null);
    }

    /**
     * Opens an existing record by pk in the given status; the test opens the same record in VIEW
     * and EDIT to compare the save button's visibility.
     */
    static FormView openSaved(String formId, Object id, OperationStatus status) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(id);
        parameter.setStatus(status);
        return FormView.open(parameter, null);
    }

    @Test
    void badNumberIsRefusedGoodOneSavedAndUsedClassLockedInViewStatus() {
        FormView form = openNew("fah_evt_class");
        // The hyphen is what makes this number fail; the value set later differs only by an
        // underscore.
        form.setValue("number", "F1-CLS");
        form.setValue("name", "F1事件类别");

        // A refused save returns null rather than a failed result, and the reason goes to the
        // form's notifications.
        assertNull(form.invokeOperation("save"));
        assertEquals("编码只支持英文、数字和下划线。", form.getNotifications().get(0));

        form.setValue("number", "F1_CLS");
        assertTrue(form.invokeOperation("save").isSuccess());
        Object id = form.getModel().getValue("id");
        assertEquals("F1事件类别", QueryServiceHelper.queryOne("fah_evt_class", "name",
                new QFilter("number", "=", "F1_CLS").toArray()).getString("name"));

        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "F1_RULE");
        rule.set("eventclass", id);
        // Saving a rule that references the class is what locks its number on the next opening.
        SaveServiceHelper.save(new DynamicObject[] {rule});
        FormView viewed = openSaved("fah_evt_class", id, OperationStatus.VIEW);

        assertFalse(viewed.isEnabled("number"));
        assertFalse(viewed.isVisible("btnsave"));
        assertTrue(openSaved("fah_evt_class", id, OperationStatus.EDIT).isVisible("btnsave"));
    }
}
