/*
 * Saves one fah_evt_gen_rule for sample_bill whose single line has a bill-field relation and two
 * dimension rows. The test checks the DAO and EventUtil lookups against that rule. It then runs
 * FahEventRuleUtils.getErrorMsg on freshly loaded lines, once with the rows cleared and once after
 * edits. Each of those calls reloads the rule so the earlier change does not carry over.
 * getAmountEntryNum is checked for an entry field and for a head field.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.EvtRelationEnum;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.FahEventTrackerConfig;

/**
 * D11: the event rule helpers over an event rule the test saves.
 */
class FahEventRuleUtilsTest {

    @Test
    void ruleHelpersAnswerFromTheSavedRule() {
        // Only ids are generated for the line type and event class; the rule refers to them, and
        // the quote checks look them up through that reference.
        long lineType = DB.genLongId("t_fah_evt_linetype");
        long eventClass = DB.genLongId("t_fah_evt_class");
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        rule.set("number", "ER-D11");
        rule.set("group", "sample_bill");
        // The enable value "1" is what lets queryMatchEventRuleIds return this rule for
        // sample_bill.
        rule.set("enable", "1");
        rule.set("eventclass", eventClass);
        rule.set("modifytime", new Date());
        DynamicObject line = rule.getDynamicObjectCollection("evtrule_line").addNew();
        line.set("entry_linetype", lineType);
        DynamicObject relation = line.getDynamicObjectCollection("relationentity").addNew();
        relation.set("billtype_rel", "sample_bill");
        relation.set("relationtype", EvtRelationEnum.BILL_FIELD.getCode());
        relation.set("relationdetails", "{\"sourceBill\":\"sample_bill\",\"sourceField\":\"customer\",\"targetBill\":\"sample_bill\",\"targetField\":\"customer\"}");
        // The first dimension is enabled but has no value, while the second holds preset value 7.
        line.getDynamicObjectCollection("dimextract").addNew().set("sub_enable", Boolean.TRUE);
        DynamicObject presetDim = line.getDynamicObjectCollection("dimextract").addNew();
        presetDim.set("sub_enable", Boolean.TRUE);
        presetDim.set("sub_presetvalueid", 7L);
        SaveServiceHelper.save(new DynamicObject[]{rule});
        long ruleId = (Long) rule.getPkValue();

        assertTrue(FahEventRuleDao.queryMatchEventRuleIds("sample_bill").contains(ruleId));
        assertTrue(EventUtil.lineTypeIsQuote(lineType));
        assertTrue(EventUtil.evtClassIsQuote(eventClass));
        // An id no saved rule refers to is reported as not quoted.
        assertFalse(EventUtil.evtClassIsQuote(eventClass + 1));
        Map<Long, List<FahEventTrackerConfig>> relations = FahEventRuleDao.queryEvtRelationInfo(ruleId, lineType);
        assertEquals(1, relations.get(lineType).size());
        assertEquals("sample_bill", relations.get(lineType).get(0).getTarBillType());
        assertEquals(EvtRelationEnum.BILL_FIELD, relations.get(lineType).get(0).getEvtRelationEnum());
        assertTrue(FahEventRuleDao.checkEvtLineWithRelation(ruleId, lineType));

        // dimensions of the saved line not on screen: the saved dimension 1 without a value counts
        DynamicObjectCollection lines = BusinessDataServiceHelper.loadSingle(ruleId, "fah_evt_gen_rule").getDynamicObjectCollection("evtrule_line");
        lines.get(0).getDynamicObjectCollection("dimextract").clear();
        assertEquals(Collections.singletonMap(1, new LinkedHashSet<>(Collections.singletonList("1"))), FahEventRuleUtils.getErrorMsg(lines, true));
        // edited: dimension 1 now has a custom value, dimension 2 lost its preset value
        lines = BusinessDataServiceHelper.loadSingle(ruleId, "fah_evt_gen_rule").getDynamicObjectCollection("evtrule_line");
        DynamicObjectCollection dims = lines.get(0).getDynamicObjectCollection("dimextract");
        dims.get(0).set("sub_customvalueid", 5L);
        dims.get(1).set("sub_presetvalueid", 0L);
        // Dimension 1 now has custom value 5 and drops out, while dimension 2's preset set to 0
        // counts as missing, so only "2" is reported.
        assertEquals(Collections.singletonMap(1, new LinkedHashSet<>(Collections.singletonList("2"))), FahEventRuleUtils.getErrorMsg(lines, true));

        // entryamount lives in the bill's entryentity and yields that entry, while the head field
        // amount yields the bill number itself.
        assertEquals("entryentity", FahEventRuleUtils.getAmountEntryNum("sample_bill", amountFrom("entryamount")));
        assertEquals("sample_bill", FahEventRuleUtils.getAmountEntryNum("sample_bill", amountFrom("amount")));
    }

    /**
     * Wraps one field name as the single text value of an amount config.
     */
    private static DynamicExtractFieldValueSetData amountFrom(String field) {
        DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
        valueSet.setTextValue(field);
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        data.getFieldValueSetList().add(valueSet);
        return data;
    }
}
