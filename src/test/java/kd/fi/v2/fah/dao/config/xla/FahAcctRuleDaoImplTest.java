/*
 * Builds an accounting rule for sample_bill once, in saveRule. It has value sets for amount,
 * voucher type, accounting org, summary and quantity, an event-generation rule whose line takes
 * its amount from the amount set, and an AcctRuleCfg whose one purpose group holds a public-info
 * row and an entry line. The tests load the rule back through FahAcctRuleDaoImpl, save a loaded
 * rule again and save a rule without value sets. They also build the XLA rule model from the event
 * rule and read two bill rows of sample_bill with it. All tests share the ids held in the static
 * fields, so they rest on saveRule having run first.
 */
package kd.fi.v2.fah.dao.config.xla;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.datasource.WriteMemorySpaceHelper;
import kd.fi.v2.fah.models.event.acctrule.AcctInfo;
import kd.fi.v2.fah.models.event.acctrule.AcctPurposeCollection;
import kd.fi.v2.fah.models.event.acctrule.AcctRuleCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.xla.AutoSetValueHandle;
import kd.fi.v2.fah.models.xla.XLARuleLineConfig;
import kd.fi.v2.fah.models.xla.XLARuleModelConfig;
import kd.fi.v2.fah.models.xla.XLARuleSourceDataGroup;
import kd.fi.v2.fah.util.FahXLARuleModelUtil;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * D3: an accounting rule of sample_bill saved and loaded, and the XLA rule model built from it.
 */
class FahAcctRuleDaoImplTest {

    /**
     * Ids come from the host's id generator when the class loads, before saveRule runs; the five
     * value-set ids are drawn from one table, one per value set.
     */
    private static final long EVENT_RULE = DB.genLongId("t_fah_evt_gen_rule");
    private static final long ACCT_RULE = DB.genLongId("t_fah_acctrule");
    private static final long GROUP = DB.genLongId("t_fah_evt_acctgroup");
    private static final long PURPOSE = DB.genLongId("t_fah_evt_accountpurpose");
    private static final long AMOUNT = DB.genLongId("t_fah_dynextfld_valset");
    private static final long VOUCHER_TYPE = DB.genLongId("t_fah_dynextfld_valset");
    private static final long ACCT_ORG = DB.genLongId("t_fah_dynextfld_valset");
    private static final long SUMMARY = DB.genLongId("t_fah_dynextfld_valset");
    private static final long QUANTITY = DB.genLongId("t_fah_dynextfld_valset");
    /**
     * Set by saveRule from the primary key of the saved event-rule line; the tests compare the
     * entry line's link against it.
     */
    private static long eventLine;

    @BeforeAll
    static void saveRule() {
        // The sample data supplies bill 10001 of sample_bill, which the XLA test reads.
        SampleData.load();
        // Value sets are saved before the rules that refer to them. The amount set belongs to the
        // event rule and the other four to the accounting rule.
        ExtractFieldUtils.saveExtractFieldValueSet(Arrays.asList(
            valueSet(AMOUNT, EVENT_RULE, ExtractTypeEnum.SOURCE_FIELD, "entryamount", null),
            valueSet(VOUCHER_TYPE, ACCT_RULE, ExtractTypeEnum.CONSTANT_VALUE, null, 7001L),
            valueSet(ACCT_ORG, ACCT_RULE, ExtractTypeEnum.CONSTANT_VALUE, null, 100001L),
            valueSet(SUMMARY, ACCT_RULE, ExtractTypeEnum.EXPRESSION, "{\"expression\":\"No.{billno}\"}", null),
            valueSet(QUANTITY, ACCT_RULE, ExtractTypeEnum.PRESET_FILED, null, null)));

        // The event rule is saved under the fixed id EVENT_RULE so that the accounting rule and
        // the XLA model can reach it by that id.
        DynamicObject eventRule = BusinessDataServiceHelper.newDynamicObject("fah_evt_gen_rule");
        eventRule.set("id", EVENT_RULE);
        eventRule.set("number", "ER-" + EVENT_RULE);
        eventRule.set("group", "sample_bill");
        eventRule.set("enable", true);
        DynamicObject line = eventRule.getDynamicObjectCollection("evtrule_line").addNew();
        line.set("enable", true);
        line.set("entry_amountid", AMOUNT);
        SaveServiceHelper.save(new DynamicObject[] {eventRule});
        // The line's id exists only after the save, so it is read from the object afterwards.
        eventLine = (Long) line.getPkValue();

        AcctRuleCfg cfg = new AcctRuleCfg();
        cfg.setId(ACCT_RULE);
        cfg.setNumber("AR-" + ACCT_RULE);
        cfg.setName("sample rule");
        cfg.setEventRuleId(EVENT_RULE);
        AcctPurposeCollection group = new AcctPurposeCollection();
        group.setId(GROUP);
        group.setSeq(1);
        group.setAcctPurposeId(PURPOSE);
        // The row with seq 0 carries the voucher type and accounting org. The row with seq 1 is
        // the entry line tied to the event-rule line, with direction, summary and quantity.
        AcctInfo publicInfo = new AcctInfo();
        publicInfo.setSeq(0);
        publicInfo.setVoucherType(VOUCHER_TYPE);
        publicInfo.setAcctOrg(ACCT_ORG);
        group.add(publicInfo);
        AcctInfo entryLine = new AcctInfo();
        entryLine.setSeq(1);
        entryLine.setEventLineRuleId(eventLine);
        entryLine.setAcctDirection("DR");
        entryLine.setSummary(SUMMARY);
        entryLine.setQuantity(QUANTITY);
        group.add(entryLine);
        cfg.add(group);
        // Only the accounting rule's four value sets are attached; the amount set is reached
        // through the event-rule line, as the XLA test checks.
        for (long id : new long[] {VOUCHER_TYPE, ACCT_ORG, SUMMARY, QUANTITY}) {
            cfg.getDynamicExtractFieldCfgs().add(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(id));
        }
        // save returns the id of the stored rule, here the one set on the config.
        assertEquals(ACCT_RULE, FahAcctRuleDaoImpl.save(cfg));
    }

    @Test
    void savedRuleLoadsBackWithItsGroupPublicInfoLineAndValueSets() {
        DynamicObject head = QueryServiceHelper.queryOne("fah_acctrule", "status,enable,eventrule.id eventrule",
            new QFilter[] {new QFilter("id", "=", ACCT_RULE)});
        // A newly saved rule is expected to have status A and be enabled.
        assertEquals("A", head.getString("status"));
        assertEquals("1", head.getString("enable"));
        assertEquals(EVENT_RULE, head.getLong("eventrule"));

        AcctRuleCfg loaded = FahAcctRuleDaoImpl.loadFromDBById(ACCT_RULE);
        // Groups are looked up by purpose id, not by the group id, which is checked on the result.
        AcctPurposeCollection group = loaded.get(PURPOSE);
        assertEquals(GROUP, group.getId());
        assertEquals(2, group.getValues().size());
        AcctInfo publicInfo = group.getValues().get(0);
        assertEquals(VOUCHER_TYPE, publicInfo.getVoucherType());
        AcctInfo entryLine = group.getValues().get(1);
        assertEquals("DR", entryLine.getAcctDirection());
        assertEquals(eventLine, entryLine.getEventLineRuleId());
        assertEquals(SUMMARY, entryLine.getSummary());
        // The four value sets attached in saveRule come back with the rule.
        assertEquals(4, loaded.getDynamicExtractFieldCfgs().size());
    }

    /**
     * A rule loaded and saved again keeps the fields the load used to leave out, and their value sets.
     */
    @Test
    void loadThenSaveKeepsTheAccountingOrgAndItsValueSet() {
        // The check reads the public-info row straight from its table rather than through
        // loadFromDBById, and the value set of ACCT_ORG must still load after the second save.
        FahAcctRuleDaoImpl.save(FahAcctRuleDaoImpl.loadFromDBById(ACCT_RULE));
        DynamicObject publicInfo = QueryServiceHelper.queryOne("fah_evt_acctpublicinfo", "acctorg",
            new QFilter[] {new QFilter("acctrule", "=", ACCT_RULE)});
        assertEquals(ACCT_ORG, publicInfo.getLong("acctorg"));
        assertNotNull(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(ACCT_ORG));
    }

    @Test
    void ruleWithoutValueSetsSavesAndLoadsBackWithItsLine() {
        AcctRuleCfg cfg = new AcctRuleCfg();
        // A second rule over the same event rule, with no value sets and no public info, gets new
        // ids for itself and its group.
        cfg.setId(DB.genLongId("t_fah_acctrule"));
        cfg.setNumber("AR-" + cfg.getId());
        cfg.setEventRuleId(EVENT_RULE);
        AcctPurposeCollection group = new AcctPurposeCollection();
        group.setId(DB.genLongId("t_fah_evt_acctgroup"));
        group.setSeq(1);
        group.setAcctPurposeId(PURPOSE);
        AcctInfo entryLine = new AcctInfo();
        entryLine.setSeq(1);
        entryLine.setAcctDirection("CR");
        group.add(entryLine);
        cfg.add(group);
        // The id returned by save is fed straight into the load.
        AcctRuleCfg loaded = FahAcctRuleDaoImpl.loadFromDBById(FahAcctRuleDaoImpl.save(cfg));
        assertEquals("CR", loaded.get(PURPOSE).getValues().get(0).getAcctDirection());
    }

    @Test
    void xlaRuleModelReadsTheBillRowsOfItsLine() {
        // The model is built from the event rule's id and is expected to resolve to the accounting
        // rule that refers to it.
        XLARuleModelConfig model = FahXLARuleModelUtil.getXLARuleModelConfig(EVENT_RULE);
        assertEquals(ACCT_RULE, model.getId());
        assertEquals("sample_bill", model.getBillEntityName());
        XLARuleSourceDataGroup sourceGroup = model.getXlaRuleSourceDataGroup().get(0);
        // Source rows are ordered by bill id, then entry id, one row per entry.
        assertEquals("id,entryentity.id", sourceGroup.getKey().getOrderField());
        XLARuleLineConfig line = sourceGroup.getXlaRuleAcctPurpCol().get(0).getXlaRuleLineCol().get(0);
        assertEquals(AMOUNT, line.getAmountId());

        List<Object[]> rows = new ArrayList<>();
        // The query uses the group's select prefix and order field, restricted to bill 10001; each
        // row is copied into an array laid out by the group's field alias infos.
        try (DataSet dataSet = QueryServiceHelper.queryDataSet("test", "sample_bill", sourceGroup.getSqlPrefix(),
            new QFilter[] {new QFilter("id", "=", 10001L)}, sourceGroup.getKey().getOrderField())) {
            for (Row row : dataSet) {
                rows.add(WriteMemorySpaceHelper.writeDataToSpace(row, sourceGroup.getFieldAliasInfos()));
            }
        }
        // Bill 10001 has two entries, so two rows come back.
        assertEquals(2, rows.size());
        AutoSetValueHandle amount = FahXLARuleModelUtil.createSetValueHandle(line.getAmountId(), "", 999);
        // The expected 200 is the entryamount of the first row, read through a handle built
        // straight from the amount value set.
        assertEquals(200, ((Number) amount.getValue(rows.get(0), sourceGroup.getFieldAliasInfos())).intValue());
        // The summary expression No.{billno} is filled with the row's bill number, AR-0001.
        assertEquals("No.AR-0001", handle(line, FahXLALineField.FDESCRIPTION).getValue(rows.get(0), sourceGroup.getFieldAliasInfos()));
        // The quantity value set is a preset field with no text or reference, and its handle gives
        // null on the second row.
        assertNull(handle(line, FahXLALineField.FQUANTITY).getValue(rows.get(1), sourceGroup.getFieldAliasInfos()));
    }

    private static AutoSetValueHandle handle(XLARuleLineConfig line, FahXLALineField field) {
        // Picks the line's handle whose write index matches the line field; get() throws if the
        // line has no such handle.
        return line.getFieldHandle().stream().filter(h -> h.getWriteIndex() == field.getWriteIndex()).findFirst().get();
    }

    /**
     * Wraps one value set in the data object that saveExtractFieldValueSet takes; the branch id is
     * the id later passed to setVoucherType, setSummary and the like.
     */
    private static DynamicExtractFieldValueSetData valueSet(long id, long rule, ExtractTypeEnum type, String text, Long ref) {
        DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
        valueSet.setGetValueType(type);
        // For an expression, the text goes to the expression value and the text value stays null;
        // other types keep the text and have no expression.
        valueSet.setTextValue(type == ExtractTypeEnum.EXPRESSION ? null : text);
        valueSet.setExpressionValue(type == ExtractTypeEnum.EXPRESSION ? text : null);
        valueSet.setRefPropValue(ref);
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        data.setBranchId(id);
        data.setRuleId(rule);
        data.getFieldValueSetList().add(valueSet);
        return data;
    }
}
