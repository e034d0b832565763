/*
 * Checks the value zones dialog reached from the scheme form's zone setting button. comboValues
 * flattens a combo's item values, so the zones the dialog offers can be compared with the scheme's
 * zone combo after the dialog closes. The tests open a new or stored scheme through the helpers of
 * FahEventDispatchSchemePluginTest and open the dialog as the newest shown form. They then edit
 * and save it, close it back to the parent and, where the zone changes, answer valueZoneChange.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.example.SampleData;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.mvc.form.FormView;

/**
 * F13: the value zones dialog (FahEventDispatchZoneEdit) offers the entities of the scheme's bill, refuses no zone and
 * a zone twice, and gives the zones back; the scheme then offers them and shows the rule grid of the first.
 */
class FahEventDispatchZoneEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    private static Object comboValues(FormView form, String key) {
        // Returns the item values in combo order as a List, so they compare with Arrays.asList.
        return ((ComboEdit) form.getControl(key)).getComboItems().stream().map(ComboItem::getValue).collect(Collectors.toList());
    }

    @Test
    void theZonesPickedOnceEachBecomeTheSchemesZones() {
        FahEventDispatchSchemePluginTest.org(940003L, "F13A");
        FormView form = FahEventDispatchSchemePluginTest.openNew(940003L);
        form.click("btn_zone_setting");
        FormView zones = form.openShownForm(-1);
        // The dialog offers the bill's head entity and its entry, head first.
        assertEquals(Arrays.asList("sample_order", "entryentity"), comboValues(zones, "zone"));

        // A save with no rows and a later save with the same zone twice each add a notification,
        // and the two are asserted together in that order.
        zones.click("btn_save");
        zones.click("btn_addrow");
        zones.setValue("zone", "entryentity", 0);
        zones.click("btn_addrow");
        zones.setValue("zone", "entryentity", 1);
        zones.click("btn_save");
        assertEquals(Arrays.asList("请添加至少一行取值区域。", "请勿重复添加取值区域。"), zones.getNotifications());
        // Changing row 1 to sample_order gives two distinct zones, and this save is accepted.
        zones.setValue("zone", "sample_order", 1);
        zones.click("btn_save");
        form.closeChild(zones);

        // The scheme's zone combo lists the head first even though entryentity was picked first,
        // and the form selects sample_order.
        assertEquals(Arrays.asList("sample_order", "entryentity"), comboValues(form, "zone"));
        assertEquals("sample_order", form.getModel().getValue("zone"));
        // The label counts the two zones.
        assertEquals("共设置“2”个取值区域，请切换查看。", ((Label) form.getControl("labelap")).getText());
        form.answerConfirm("valueZoneChange", MessageBoxResult.OK);
        // After the confirm, the grid has a first row numbered 1.
        assertEquals("1", form.getModel().getValue("serialnumber", 0));
    }

    @Test
    void zonesSavedForACustomOrgKeepTheConditionColumnsOfTheCreateOrg() {
        FahEventDispatchSchemePluginTest.org(940014L, "F13B");
        FahEventDispatchSchemePluginTest.org(940015L, "F13C");
        FahEventDispatchSchemePluginTest.scheme(940115L, 940014L, "[\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        FahEventDispatchSchemePluginTest.orgOf(940115L, 940015L);
        FahEventDispatchSchemePluginTest.fieldSource(940115L, 940014L, "entryentity", "material.number");
        // The only stored rule belongs to the custom org, while the field source belongs to the
        // create org.
        FahEventDispatchSchemePluginTest.rule(940224L, 940115L, 940015L, "entryentity", 1, "C", "M009");
        FormView form = FahEventDispatchSchemePluginTest.open(940115L);
        form.itemClick("bar_custom");
        ((TreeView) form.getControl("treeviewap")).clickNode("940015");

        form.click("btn_zone_setting");
        FormView zones = form.openShownForm(-1);
        zones.click("btn_save");
        form.closeChild(zones);
        // Saving the zones unchanged while the custom org is focused still shows that org's rule
        // under the condition column built from the create org's settings.
        form.answerConfirm("valueZoneChange", MessageBoxResult.OK);

        assertEquals(Arrays.asList("M009"), FahEventDispatchSchemePluginTest.column(form, "dispatch_ftxtattr1"));
    }

    @Test
    void deletingSelectedZonesAsksFirstWhenALaterOneHasDataAndYesDeletesThemAll() {
        FahEventDispatchSchemePluginTest.org(940016L, "F13D");
        // sample_order has no condition fields and no rules; entryentity has one rule.
        FahEventDispatchSchemePluginTest.scheme(940116L, 940016L, "[\"sample_order\",\"entryentity\"]", "{\"entryentity\":{\"ftxtattr1\":\"物料\"}}");
        FahEventDispatchSchemePluginTest.rule(940225L, 940116L, 940016L, "entryentity", 1, "C", "M001");
        FormView form = FahEventDispatchSchemePluginTest.open(940116L);
        ((EntryGrid) form.getControl("entryentity")).selectRows(0);
        // The first zone's grid row is deleted before the dialog opens, so of the two zones only
        // entryentity still has data.
        form.click("btn_deleterow");
        form.click("btn_zone_setting");
        FormView zones = form.openShownForm(-1);
        ((EntryGrid) zones.getControl("entryentity")).selectRows(0, 1);

        // Because a later selected zone holds data, the delete asks first and removes nothing
        // until it is answered.
        zones.click("btn_deleterow");
        assertEquals(2, zones.getModel().getEntryRowCount("entryentity"));
        // Yes removes both selected zones.
        zones.answerConfirm("btn_deleterow", MessageBoxResult.Yes);
        assertEquals(0, zones.getModel().getEntryRowCount("entryentity"));
    }
}
