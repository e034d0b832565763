/*
 * Sets up one line type, an extract field value setting under branch id 95600001, and three rules
 * on that type. It then opens the relation dialog with the custom parameters an event rule line
 * passes. The dialog is driven from an empty OK, through adding a row, picking a rule from its F7
 * and taking the field dialog's JSON answer, to an OK that returns a JSON array of rows and closes
 * the dialog. The returned string is then passed as the data parameter of a second opening, which
 * must rebuild the row's display text and stored value.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationDetailsDto;
import kd.fi.v2.fah.models.event.eventrule.EvtRuleRelationFieldMappingDto;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * F11: the event relation dialog (FahEvtRelationSetEdit), opened as an event rule line opens it, offers the enabled
 * rules of the line's type, takes a bill field relation from its field dialog and gives the rows back; reopened with
 * them, it shows them again.
 */
class FahEvtRelationSetEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * Builds and saves an enabled or disabled rule in group sample_order with one line of the
     * given type; amountSetting is the branch id of an extract setting, and the test passes 0 for
     * rules whose amount it does not set.
     */
    private static DynamicObject rule(String number, boolean enable, Object lineType, long amountSetting) {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", number);
        rule.set("group", "sample_order");
        rule.set("enable", enable);
        DynamicObject line = rule.getDynamicObjectCollection("evtrule_line").addNew();
        line.set("entry_linetype", lineType);
        line.set("entry_amountid", amountSetting);
        SaveServiceHelper.save(new DynamicObject[] {rule});
        return rule;
    }

    /**
     * evtruleId names the rule being edited; data is the JSON an earlier OK returned, or null on a
     * first opening.
     */
    private static FormView open(Object lineType, Object editedRule, String data) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_evt_relationset");
        parameter.setCustomParam("linetype", lineType);
        parameter.setCustomParam("sourcebill", "sample_bill");
        parameter.setCustomParam("sourcefield", "amount");
        parameter.setCustomParam("evtruleId", editedRule);
        parameter.setCustomParam("data", data);
        return FormView.open(parameter, null);
    }

    @Test
    void offersTheLineTypesEnabledRulesTakesAFieldRelationAndShowsItAgain() {
        DynamicObject lineType = BusinessDataServiceHelper.newDynamicObject("fah_evt_linetype");
        lineType.set("number", "F11_LINE");
        SaveServiceHelper.save(new DynamicObject[] {lineType});
        Object lineTypeId = lineType.getPkValue();
        // The setting reads the source field amount, the same name the sourcefield parameter of
        // open carries, and is saved under branch 95600001 before the upstream rule points to it.
        DynamicExtractFieldValueSet amount = new DynamicExtractFieldValueSet();
        amount.setGetValueType(ExtractTypeEnum.SOURCE_FIELD);
        amount.setTextValue("amount");
        DynamicExtractFieldValueSetData amountSetting = new DynamicExtractFieldValueSetData();
        amountSetting.setBranchId(95600001L);
        amountSetting.getFieldValueSetList().add(amount);
        ExtractFieldUtils.saveExtractFieldValueSet(List.of(amountSetting));
        DynamicObject edited = rule("F11_EDITED", true, lineTypeId, 0L);
        DynamicObject upstream = rule("F11_UPSTREAM", true, lineTypeId, 95600001L);
        DynamicObject disabled = rule("F11_DISABLED", false, lineTypeId, 0L);
        FormView form = open(lineTypeId, edited.getPkValue(), null);

        // OK with no entry rows is refused before any row has been added.
        form.click("btnok");
        assertEquals("请至少配置一行数据。", form.getNotifications().get(0));

        form.getModel().createNewEntryRow("entryentity");
        List<Object> offered = form.f7Select("eventrule", 0);
        assertTrue(offered.contains(upstream.getPkValue()));
        // The rule being edited and the disabled rule have the same line type but are not offered;
        // only the enabled other rule is.
        assertFalse(offered.contains(edited.getPkValue()) || offered.contains(disabled.getPkValue()));
        form.setValue("eventrule", upstream.getPkValue(), 0);
        form.setValue("relationtype", "2", 0);
        form.click("relation");
        FormShowParameter shown = form.getShownForms().get(0);
        assertEquals("fah_evt_relation_fieldset", shown.getFormId());
        // The field dialog receives the chosen rule's group, sample_order, and the field amount as
        // its target.
        assertEquals("sample_order|amount", shown.getCustomParam("targetbill") + "|" + shown.getCustomParam("targetfield"));
        FormView fieldForm = form.openShownForm(-1);
        EvtRuleRelationFieldMappingDto mapping = new EvtRuleRelationFieldMappingDto();
        mapping.setSourceBill("sample_bill");
        mapping.setSourceField("customer");
        mapping.setTargetBill("sample_order");
        mapping.setTargetField("customer");
        // The field dialog answers with the mapping serialized as JSON; closing it hands that
        // answer to the parent row.
        fieldForm.returnDataToParent(JSON.toJSONString(mapping));
        form.closeChild(fieldForm);
        form.click("btnok");

        String returned = (String) form.getReturnedData();
        // The returned data is a JSON array of EvtRuleRelationDetailsDto; relationVal holds the
        // mapping as a JSON string.
        EvtRuleRelationDetailsDto row = JSON.parseArray(returned, EvtRuleRelationDetailsDto.class).get(0);
        assertEquals(List.of(lineTypeId, upstream.getPkValue(), "sample_order", "2"),
                List.of(row.getLineType(), row.getEventRule(), row.getBillType(), row.getRelationType()));
        assertEquals("sample_bill", JSON.parseObject(row.getRelationVal(), EvtRuleRelationFieldMappingDto.class).getSourceBill());
        assertTrue(form.isClosed());

        FormView reopened = open(lineTypeId, edited.getPkValue(), returned);
        // The relation cell shows text built from the two mapped fields, while relationval keeps
        // the raw JSON unchanged.
        assertEquals("客户；客户", reopened.getModel().getValue("relation", 0));
        assertEquals(row.getRelationVal(), reopened.getModel().getValue("relationval", 0));
    }
}
