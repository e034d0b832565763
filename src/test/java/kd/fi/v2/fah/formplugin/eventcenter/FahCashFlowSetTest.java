/*
 * Tests the cash-flow value dialog, opened with the custom parameters an accounting rule line
 * passes. Settings go in as a Base64-serialized map from field key to
 * DynamicExtractFieldValueSetData. The dialog shows each setting as text, and a click on a field
 * opens the value-setting form with that field's current setting. It takes back the description
 * and setting that form returns. On OK it returns a Base64 array of the settings map and an
 * overall status, then closes.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;

/**
 * F10: the cash-flow value dialog (FahCashFlowSet), opened as an accounting rule line opens it, shows the settings it
 * is given, takes a new one from the value setting form and gives all back; with nothing set it gives back "not set".
 */
class FahCashFlowSetTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * One value set per setting. A source-field setting carries the field path and no mapping
     * group; a mapping setting carries the group id and no text.
     */
    private static DynamicExtractFieldValueSetData setting(ExtractTypeEnum type, String field, Long mappingGroupId) {
        DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
        valueSet.setGetValueType(type);
        valueSet.setTextValue(field);
        valueSet.setMappingGroupId(mappingGroupId);
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        data.getFieldValueSetList().add(valueSet);
        return data;
    }

    /**
     * The whole map is serialized into one parameter, and the bill and source bill are both
     * sample_bill, whose fields the paths name.
     */
    private static FormView open(HashMap<String, DynamicExtractFieldValueSetData> settings) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_cashflowitem_set");
        parameter.setCustomParam("cashFlowValueSetDatas", SerializationUtils.serializeToBase64(settings));
        parameter.setCustomParam("billType", "sample_bill");
        parameter.setCustomParam("sourceBill", "sample_bill");
        parameter.setCustomParam("sourcePageId", 95500001L);
        parameter.setCustomParam("entryNumber", "entryentity");
        return FormView.open(parameter, null);
    }

    @Test
    void showsTheGivenSettingsTakesANewOneAndGivesThemBack() {
        // The group is saved first so that the mapping settings can name it by primary key and the
        // dialog can show its name.
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("fah_valmap_type_group");
        group.set("number", "F10_GRP");
        group.set("name", "F10现金流映射组");
        SaveServiceHelper.save(new DynamicObject[] {group});
        HashMap<String, DynamicExtractFieldValueSetData> settings = new HashMap<>();
        settings.put("cashflowitem", setting(ExtractTypeEnum.SOURCE_FIELD, "entryentity.material", null));
        settings.put("cashflowsupitem", setting(ExtractTypeEnum.MAPPING, null, (Long) group.getPkValue()));
        settings.put("cashflowitemassgrp", setting(ExtractTypeEnum.MAPPING, null, (Long) group.getPkValue()));
        FormView form = open(settings);

        // A source field is shown as its path in display names (entryentity.material gives 明细.物料)
        // and a mapping as its group's name. cashflowitemassgrp, also a mapping to that group,
        // shows only 已设置. Loading these values does not mark the model changed.
        assertEquals("明细.物料", form.getModel().getValue("cashflowitem"));
        assertEquals("F10现金流映射组", form.getModel().getValue("cashflowsupitem"));
        assertEquals("已设置", form.getModel().getValue("cashflowitemassgrp"));
        assertFalse(form.getModel().getDataChanged());

        form.click("cashflowitem");
        FormShowParameter shown = form.getShownForms().get(0);
        assertEquals("cashflowitem", shown.getCustomParam("sourcePageField"));
        // The value form gets the field's current setting, serialized under SOURCE_MODEL.
        DynamicExtractFieldValueSetData given = SerializationUtils.deSerializeFromBase64(shown.getCustomParam("SOURCE_MODEL"));
        assertEquals("entryentity.material", given.getFieldValueSetList().get(0).getTextValue());
        // The last shown form (-1) returns a description and a serialized setting, as the value
        // form does; closing it lets the dialog take them.
        FormView valueForm = form.openShownForm(-1);
        String newSetting = SerializationUtils.serializeToBase64(setting(ExtractTypeEnum.SOURCE_FIELD, "entryentity.price", null));
        Map<String, String> chosen = new HashMap<>();
        chosen.put("dynFldDesc", "明细.单价");
        chosen.put("dynFldVal", newSetting);
        valueForm.returnDataToParent(chosen);
        form.closeChild(valueForm);
        assertEquals("明细.单价", form.getModel().getValue("cashflowitem"));
        // Clearing a shown value drops its setting.
        form.setValue("cashflowsupitem", "");
        form.click("btnok");

        // Element 0 is the map from field key to Base64 setting, with "" for a cleared field;
        // element 1 is the overall status.
        Object[] returned = SerializationUtils.deSerializeFromBase64((String) form.getReturnedData());
        Map<?, ?> returnedSettings = (Map<?, ?>) returned[0];
        assertEquals(newSetting, returnedSettings.get("cashflowitem"));
        assertEquals("", returnedSettings.get("cashflowsupitem"));
        // The untouched setting comes back as the same serialization that was passed in.
        assertEquals(SerializationUtils.serializeToBase64(settings.get("cashflowitemassgrp")), returnedSettings.get("cashflowitemassgrp"));
        assertEquals("已设置", returned[1]);
        assertTrue(form.isClosed());

        // With an empty map, the map comes back null and the status is 未设置.
        FormView empty = open(new HashMap<>());
        empty.click("btnok");
        assertArrayEquals(new Object[] {null, "未设置"}, SerializationUtils.deSerializeFromBase64((String) empty.getReturnedData()));
    }
}
