/*
 * Saves a new event type with no number to get the format refusal, then with a number, then a
 * second type under that number to get the duplicate refusal. Reopening the first type in EDIT and
 * saving it again checks that the duplicate check does not count a record against itself.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.example.SampleData;
import kd.bos.mvc.form.FormView;

/**
 * F2: the event type form (FahEvtTypeEdit) refuses an empty number and a number another type has; a saved type saves
 * again under its own number.
 */
class FahEvtTypeEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    @Test
    void emptyAndDuplicateNumbersAreRefusedAndTheSavedTypeSavesAgain() {
        FormView form = FahEvtClassEditTest.openNew("fah_evt_type");

        // With no number set, the refusal is the format message.
        assertNull(form.invokeOperation("save"));
        assertEquals("编码只支持英文、数字和下划线。", form.getNotifications().get(0));

        form.setValue("number", "F2_TYPE");
        assertTrue(form.invokeOperation("save").isSuccess());
        FormView second = FahEvtClassEditTest.openNew("fah_evt_type");
        second.setValue("number", "F2_TYPE");

        assertNull(second.invokeOperation("save"));
        assertEquals("编码“F2_TYPE”已存在，请重新输入。", second.getNotifications().get(0));
        FormView reopened = FahEvtClassEditTest.openSaved("fah_evt_type", form.getModel().getValue("id"), OperationStatus.EDIT);
        reopened.setValue("name", "F2事件类型");
        assertTrue(reopened.invokeOperation("save").isSuccess());
        assertTrue(reopened.isEnabled("number"));
    }
}
