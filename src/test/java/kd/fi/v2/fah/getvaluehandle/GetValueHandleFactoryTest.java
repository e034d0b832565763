/*
 * Builds value-fetch handles from extract value sets and checks the values they read from a row. A
 * row is either a query Row or a plain Object array. A FieldAliasInfo map from aliases() gives
 * each field number an alias and a read position. One test saves value sets through
 * ExtractFieldUtils, reloads them and asks GetValueHandleFactory for a handle per extract type.
 * The other tests build MappingGetValueHandle and AsstGetValueHandle directly; the mapping handle
 * is fed value-map rows written straight into FI tables.
 */
package kd.fi.v2.fah.getvaluehandle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

/**
 * D9: value handles made from stored value sets, read against bill rows.
 */
class GetValueHandleFactoryTest {

    @Test
    void storedValueSetsGiveHandlesThatReadABillRowByItsColumnAliases() {
        // Needed for bill 10001, which the query below reads.
        SampleData.load();
        // Ids come from DB.genLongId, so each run saves new value sets.
        long source = DB.genLongId("v");
        long formula = DB.genLongId("v");
        long constant = DB.genLongId("v");
        // Three value sets are saved together: a plain source-field read of qty, an expression
        // over qty and price, and a constant.
        ExtractFieldUtils.saveExtractFieldValueSet(Arrays.asList(valueSet(source, ExtractTypeEnum.SOURCE_FIELD, "qty"),
            valueSet(formula, ExtractTypeEnum.EXPRESSION, "{\"expression\":\"qty * price + 1\"}"),
            valueSet(constant, ExtractTypeEnum.CONSTANT_VALUE, "X")));
        // qty sits at alias f1, position 0, and price at f2, position 1, matching the column
        // aliases of the query.
        BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases = aliases("qty", "price");

        List<Object> values = new ArrayList<>();
        // The select aliases the entry fields as f1 and f2 so the row lines up with the alias map;
        // ordering by entry seq fixes which row comes first.
        try (DataSet rows = QueryServiceHelper.queryDataSet("test", "sample_bill", "entryentity.qty f1,entryentity.price f2",
            new QFilter[] {new QFilter("id", "=", 10001L)}, "entryentity.seq")) {
            // Only the first entry row of bill 10001 is read.
            Row row = rows.next();
            for (long id : new long[] {source, formula, constant}) {
                // Each set is reloaded by its id before a handle is made, so the save and load
                // round trip is covered as well as the handle.
                values.add(GetValueHandleFactory.getGetValueHandle(ExtractFieldUtils.loadDynamicExtractFieldValueSetData(id))
                    .getValue(row, aliases));
            }
        }
        // compareTo is used rather than equals, because BigDecimal equals also compares scale; the
        // first entry row must therefore hold qty 2.
        assertEquals(0, new BigDecimal(2).compareTo((BigDecimal) values.get(0)));
        // qty * price + 1 = 201; with qty 2, this requires price 100 in the same row.
        assertEquals(0, new BigDecimal(201).compareTo((BigDecimal) values.get(1)));
        // The constant's text comes back unchanged and is not read from the row.
        assertEquals("X", values.get(2));
    }

    /**
     * One handle serves the books of several orgs: each org's rule of the mapping group is used.
     */
    @Test
    void mappingHandleUsesTheRuleOfTheCurrentOrg() {
        // Both rules below are tied to this one mapping group.
        long group = DB.genLongId("g");
        long accountTable = DB.genLongId("t");
        // Two orgs with one rule each; both rules map the same customer value '2001', but each
        // maps it to its own account.
        long[] orgs = {DB.genLongId("o"), DB.genLongId("o")};
        long[] accounts = new long[2];
        List<DynamicExtractFieldValueSetEntry> inputs = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            long rule = DB.genLongId("r");
            accounts[i] = DB.genLongId("a");
            exec("insert into t_fah_valmap_type (fid, fgroupid) values (?, ?)", rule, group);
            // The rule's one input parameter is 'customer', at seq 1.
            exec("insert into t_fah_valmap_type_paramentry (fentryid, fid, fseq, fnumber) values (?, ?, 1, 'customer')", DB.genLongId("p"), rule);
            // The rule is assigned to orgs[i] only.
            exec("insert into t_fah_valmap_type_org (fid, fmaptypeid, fownorgid) values (?, ?, ?)", DB.genLongId("m"), rule, orgs[i]);
            // Value row: input text '2001' gives target number ACC-<account id>, with an effective
            // range that covers the current date passed in preSupData.
            exec("insert into t_fah_valmap_value (fid, fmaptypeid, ftxtattr1, ftargetnumber, feffectdate, fexpiredate) "
                + "values (?, ?, '2001', ?, DATE '2000-01-01', DATE '2999-12-31')", DB.genLongId("v"), rule, "ACC-" + accounts[i]);
            // The target number resolves to account id accounts[i] within accountTable, the table
            // later handed to SupplementaryField.
            exec("insert into t_bd_accountview (fid, fnumber, faccounttableid) values (?, ?, ?)", accounts[i], "ACC-" + accounts[i], accountTable);
            // Input entry: the 'customer' parameter takes its value from the source field
            // 'customer'.
            DynamicExtractFieldValueSetEntry input = new DynamicExtractFieldValueSetEntry();
            input.setMappingId(rule);
            input.setParam("customer");
            input.setGetValueType(ExtractTypeEnum.SOURCE_FIELD);
            input.setTextValue("customer");
            inputs.add(input);
        }
        // One handle is built for the group with the inputs of both rules.
        MappingGetValueHandle handle = new MappingGetValueHandle(MappingTypeEnum.VAL_MAP, group, "account", inputs);
        // Position 0 holds the customer value 2001, which aliases("customer") points at.
        Object[] row = {2001L};
        for (int i = 0; i < 2; i++) {
            // preSupData sets the org, date and account table before each read, so the same handle
            // and row are expected to give each org's own account.
            handle.preSupData(new SupplementaryField(orgs[i], new Date(), accountTable));
            assertEquals(accounts[i], handle.getValue(row, aliases("customer")));
        }
    }

    @Test
    void assistantHandleGivesNullForAPresetItemAndReadsTheOthers() {
        // A source-field item reading 'customer'; the branch id 0 is not used by this handle.
        DynamicExtractFieldValueSetData config = valueSet(0L, ExtractTypeEnum.SOURCE_FIELD, "customer");
        // The assistant name becomes the key of that item's value in the returned map.
        config.getFieldValueSetList().get(0).setAsstActName("customer");
        DynamicExtractFieldValueSet preset = new DynamicExtractFieldValueSet();
        preset.setGetValueType(ExtractTypeEnum.PRESET_FILED);
        // A preset item for 'material', expected to read as null.
        preset.setAsstActName("material");
        config.getFieldValueSetList().add(preset);

        AsstGetValueHandle handle = new AsstGetValueHandle(config);
        // The handle returns a map keyed by assistant name rather than a single value.
        Map<?, ?> values = (Map<?, ?>) handle.getValue(new Object[] {2001L}, aliases("customer"));
        assertEquals(2001L, values.get("customer"));
        assertNull(values.get("material"));
        // compileFieldInfo lists only the source-field item, so the preset item asks for no
        // column.
        assertEquals(Collections.singleton("customer"), handle.compileFieldInfo());
    }

    /**
     * Gives the i-th number alias f(i+1) with read and write position i; for example, ("qty",
     * "price") gives qty at f1/0 and price at f2/1.
     */
    private static BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases(String... numbers) {
        BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases = new BaseMutableArrayMapStorage<>();
        for (int i = 0; i < numbers.length; i++) {
            FieldAliasInfo info = new FieldAliasInfo(numbers[i], "f" + (i + 1));
            info.setReadPos(i);
            info.setWritePos(i);
            aliases.add(info);
        }
        return aliases;
    }

    /**
     * Wraps one value set in a data object with branch id id. Expressions go into expressionValue
     * and every other type into textValue, with the unused field left null.
     */
    private static DynamicExtractFieldValueSetData valueSet(long id, ExtractTypeEnum type, String text) {
        DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
        valueSet.setGetValueType(type);
        valueSet.setTextValue(type == ExtractTypeEnum.EXPRESSION ? null : text);
        valueSet.setExpressionValue(type == ExtractTypeEnum.EXPRESSION ? text : null);
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        data.setBranchId(id);
        data.getFieldValueSetList().add(valueSet);
        return data;
    }

    private static void exec(String sql, Object... params) {
        // The value-map and account tables of this class are written on the FI route, not the AI
        // route used by the other tests.
        DB.execute(FAHCommonConstant.FI, sql, params);
    }
}
