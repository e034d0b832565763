/*
 * Drives the scheme form and the condition fields dialog it opens. The fixture helpers of
 * FahEventDispatchSchemePluginTest first insert an org and a scheme straight into the database,
 * and in some tests field sources and rules too; the scheme is then opened by id. Each test clicks
 * btn_field_setting and takes the newest shown child form. It edits and saves that dialog, closes
 * it back to the parent and answers the parent's fieldSettingChange confirm. The rule grid's
 * column captions and values are checked only after that confirm.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.example.SampleData;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.ComboEdit;
import kd.bos.mvc.form.FormView;

/**
 * F14: the condition fields dialog (FahEventDispatchFieldEdit) of a zone offers the zone's bill fields as sources,
 * refuses one source twice and gives the fields back on free columns; the scheme's rule grid then has a column for
 * each.
 */
class FahEventDispatchFieldEditTest {

    @BeforeAll
    static void sampleData() {
        // Runs once before any test in the class; every fixture below assumes the sample data it
        // loads.
        SampleData.load();
    }

    @Test
    void theConditionFieldsSetBecomeColumnsOfTheRuleGrid() {
        FahEventDispatchSchemePluginTest.org(940004L, "F14A");
        // The scheme's only zone is entryentity, and that zone's condition field map is empty.
        FahEventDispatchSchemePluginTest.scheme(940104L, 940004L, "[\"entryentity\"]", "{\"entryentity\":{}}");
        FormView form = FahEventDispatchSchemePluginTest.open(940104L);
        form.click("btn_field_setting");
        FormView fields = form.openShownForm(-1);
        // Rows cannot be added while the enable flag is off, which is why enable is switched on
        // before the first add.
        assertFalse(fields.isEnabled("btn_addrow"));
        // The source combo of the dialog lists the zone's bill fields, and material.number must be
        // among them for both rows below to pick it.
        assertTrue(((ComboEdit) fields.getControl("fieldsource")).getComboItems().stream()
                .anyMatch(item -> "material.number".equals(item.getValue())));

        fields.setValue("enable", true);
        fields.click("btn_addrow");
        fields.setValue("fieldname", "物料", 0);
        fields.setValue("fieldsource", "material.number", 0);
        fields.click("btn_addrow");
        fields.setValue("fieldname", "客户", 1);
        // Both rows point at the same source, so the save that follows is refused.
        fields.setValue("fieldsource", "material.number", 1);
        fields.click("btn_save");
        // The refusal is the first notification, and the dialog stays usable, so row 1 can get
        // another source and be saved again.
        assertEquals("请勿选择重复值来源。", fields.getNotifications().get(0));
        fields.setValue("fieldsource", "customer.number", 1);
        fields.click("btn_save");
        form.closeChild(fields);
        // The grid's columns follow the dialog's rows in order: row 0 gives ftxtattr1 and row 1
        // gives ftxtattr2, each captioned with its row's field name.
        form.answerConfirm("fieldSettingChange", MessageBoxResult.OK);

        assertEquals("物料", FahEventDispatchSchemePluginTest.caption(form, "dispatch_ftxtattr1"));
        assertEquals("客户", FahEventDispatchSchemePluginTest.caption(form, "dispatch_ftxtattr2"));
        // The rebuilt column can be edited: a value typed into row 0 is held by the model at that
        // row.
        form.setValue("dispatch_ftxtattr2", "C001", 0);
        assertEquals("C001", form.getModel().getValue("dispatch_ftxtattr2", 0));
    }

    @Test
    void turningTheConditionFieldsOffWhereTheZoneHasNoRuleDataDropsTheirColumns() {
        FahEventDispatchSchemePluginTest.org(940017L, "F14B");
        // This zone starts with ftxtattr1 captioned and backed by material.number, but no rule row
        // is stored for it.
        FahEventDispatchSchemePluginTest.scheme(940117L, 940017L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        FahEventDispatchSchemePluginTest.fieldSource(940117L, 940017L, "entryentity", "material.number");
        FormView form = FahEventDispatchSchemePluginTest.open(940117L);
        ((EntryGrid) form.getControl("entryentity")).selectRows(0);
        // Deleting the grid's first row leaves the zone with no rule data, the condition this test
        // depends on.
        form.click("btn_deleterow");
        form.click("btn_field_setting");
        FormView fields = form.openShownForm(-1);

        // Saving with enable off gives back no condition fields.
        fields.setValue("enable", false);
        fields.click("btn_save");
        form.closeChild(fields);
        form.answerConfirm("fieldSettingChange", MessageBoxResult.OK);

        // After the confirm, no grid column has the ftxtattr1 key, so caption returns null.
        assertNull(FahEventDispatchSchemePluginTest.caption(form, "dispatch_ftxtattr1"));
    }

    @Test
    void confirmingTheDeleteOfSelectedFieldsWhereTheZoneHasRuleDataDeletesThemAll() {
        FahEventDispatchSchemePluginTest.org(940020L, "F14C");
        FahEventDispatchSchemePluginTest.scheme(940120L, 940020L, "[\"entryentity\"]",
                "{\"entryentity\":{\"ftxtattr1\":\"物料\",\"ftxtattr2\":\"客户\"}}");
        // One stored rule with M001 in ftxtattr1 gives the zone rule data, unlike the previous
        // test.
        FahEventDispatchSchemePluginTest.rule(940230L, 940120L, 940020L, "entryentity", 1, "C", "M001");
        FormView form = FahEventDispatchSchemePluginTest.open(940120L);
        form.click("btn_field_setting");
        FormView fields = form.openShownForm(-1);

        ((EntryGrid) fields.getControl("entryentity")).selectRows(0, 1);
        fields.click("btn_deleterow");
        // Deleting the selected field rows asks first under the deleteentry key, and Yes removes
        // both rows, leaving the dialog's entry empty.
        fields.answerConfirm("deleteentry", MessageBoxResult.Yes);

        assertEquals(0, fields.getModel().getEntryEntity("entryentity").size());
    }
}
