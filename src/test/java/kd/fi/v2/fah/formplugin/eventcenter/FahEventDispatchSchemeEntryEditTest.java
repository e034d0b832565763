/*
 * Exercises the rule group dialog both as a child of a scheme form and opened on its own.
 * evtGenRule stores event generation rules bound to a zone, so the dialog's F7 list can be checked
 * to offer only rules of the row's zone. The first test runs the whole round trip: select a rule
 * row, open the group dialog, add a rule, save, close back to the parent and read the group's id
 * and rule name off that row. The second test checks that a failed save keeps the dialog open and
 * returns nothing.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static kd.fi.v2.fah.formplugin.eventcenter.FahEventDispatchSchemePluginTest.fieldSource;
import static kd.fi.v2.fah.formplugin.eventcenter.FahEventDispatchSchemePluginTest.org;
import static kd.fi.v2.fah.formplugin.eventcenter.FahEventDispatchSchemePluginTest.rule;
import static kd.fi.v2.fah.formplugin.eventcenter.FahEventDispatchSchemePluginTest.scheme;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.EntryGrid;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F15: the rule group dialog (FahEventDispatchSchemeEntryEdit) opened from a rule row offers the rules of the row's
 * zone and bill, saves the group and gives it back to that row; a group number typed on a row is resolved for it.
 */
class FahEventDispatchSchemeEntryEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * Saves an fah_evt_gen_rule in group sample_order whose source entry is the given zone, and
     * returns its primary key. Its name is the number plus a fixed suffix, which the tests read
     * back as rule_name.
     */
    private static Object evtGenRule(String number, String zone) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", number);
        rule.set("name", number + "名");
        rule.set("group", "sample_order");
        rule.set("sourceentry", zone);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        return rule.getPkValue();
    }

    @Test
    void theGroupPickedForARowGoesBackToItAndATypedGroupNumberToTheRowTyped() {
        Object entryRule = evtGenRule("F15_R1", "entryentity");
        // This rule belongs to the head zone, so it must not be offered for an entryentity row.
        Object headRule = evtGenRule("F15_R2", "sample_order");
        org(940012L, "F15B");
        scheme(940112L, 940012L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        fieldSource(940112L, 940012L, "entryentity", "material.number");
        rule(940222L, 940112L, 940012L, "entryentity", 1, "C", "M001");
        FormView form = FahEventDispatchSchemePluginTest.open(940112L);
        // A second, empty row is added and selected, so the group goes to row 1 and not to row 0,
        // which holds the stored rule.
        form.click("btn_addrow");
        ((EntryGrid) form.getControl("entryentity")).selectRows(1);

        form.click("event_scheme_set");
        FormView group = form.openShownForm(-1);
        group.itemClick("newentry");
        // The F7 list of evtgenrule on the new group row is what the dialog offers.
        List<Object> offered = group.f7Select("evtgenrule", 0);
        assertTrue(offered.contains(entryRule));
        assertFalse(offered.contains(headRule));
        group.setValue("evtgenrule", entryRule, 0);
        // Picking a rule fills rule_name from that rule's name.
        assertEquals("F15_R1名", group.getModel().getValue("rule_name", 0));
        group.setValue("number", "G1");
        // A successful save closes the dialog by itself; closeChild then lets the parent take what
        // the dialog gave back.
        assertTrue(group.invokeOperation("save").isSuccess());
        assertTrue(group.isClosed());
        form.closeChild(group);
        String groupId = String.valueOf(group.getModel().getValue("id"));
        // The saved group's id and its rule names land on row 1, the row selected when the dialog
        // was opened.
        assertEquals(groupId, form.getModel().getValue("event_scheme_id", 1));
        assertEquals("F15_R1名", form.getModel().getValue("event_scheme_set", 1));

        // Typing the group number G1 on row 0 resolves to the same group id, with no dialog
        // involved.
        form.setValue("event_scheme_number", "G1", 0);
        assertEquals(groupId, form.getModel().getValue("event_scheme_id", 0));
    }

    @Test
    void aGroupWhoseSaveFailsStaysOpenAndGivesNothingBack() {
        // Opens the dialog on its own with no parent. The scheme pk, the org as a string and the
        // zone are passed as custom params.
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_evt_disp_en");
        parameter.setCustomParam("pk", 940113L);
        parameter.setCustomParam("org", "940012");
        parameter.setCustomParam("zone", "entryentity");
        FormView group = FormView.open(parameter, null);
        group.itemClick("newentry");
        group.setValue("evtgenrule", evtGenRule("F15_R3", "entryentity"), 0);
        // The save below is expected to fail with a number of 300 characters.
        group.setValue("number", String.join("", Collections.nCopies(300, "G")));

        assertFalse(group.invokeOperation("save").isSuccess());

        assertFalse(group.isClosed());
        // With the save failed, the dialog has returned no data.
        assertNull(group.getReturnedData());
    }
}
