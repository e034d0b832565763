/*
 * Builds accounting events for sample bills through BuildEvtDataUtil and checks how their lines
 * reach the event line viewer through EventShowUtils.setValueToPageBySplitPage. buildEvents does
 * the engine's steps in order: it fills a BuildEvtContext and a rule, builds one head per bill
 * from the head dataset, and saves the heads. It then builds one line per row of the line dataset
 * and saves the lines. The two tests differ only in whether the line type is enabled. The enabled
 * type gives saved lines that the viewer shows. The disabled type gives a failed head whose single
 * line is read back only with the temp-table flags set.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dao.engine.event.FahEventDaoImpl;
import kd.fi.v2.fah.dao.event.FahEventRuleDao;
import kd.fi.v2.fah.dao.event.context.BuildEvtContext;
import kd.fi.v2.fah.event.EvtHeadInfo;
import kd.fi.v2.fah.getvaluehandle.IGetValueHandle;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.EventRuleLineCfg;
import kd.fi.v2.fah.models.event.eventrule.EventRuleModelCfg;
import kd.fi.v2.fah.models.event.eventrule.FieldAliasInfo;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.SupplementaryField;

/**
 * D6: events built for the sample bills by BuildEvtDataUtil, their lines shown in the event line viewer.
 */
class EventShowUtilsTest {

    @BeforeAll
    static void loadSampleData() {
        SampleData.load();
    }

    @Test
    void builtEventLinesAreShownInTheViewer() {
        // Inserting the line type with fenable '1' makes getEvtDataEnable in buildEvents report it
        // as enabled; its number LT-D6 is what each shown line's linetype reference must resolve
        // to.
        long lineType = DB.genLongId("t_fah_evt_linetype");
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_evt_linetype (fid, fnumber, fname, fenable) values (?, 'LT-D6', '应收', '1')", new Object[]{lineType});
        long requestId = DB.genLongId("t_fah_request_task");
        // Bills 10001 and 10002 come from SampleData; the fresh request id ties every head written
        // here to this call, so the header query below sees only these heads.
        buildEvents(requestId, lineType, Arrays.asList(10001L, 10002L));

        // Keying by source bill number lets the set check after the loop prove that both bills got
        // a head and no other bill did.
        Map<String, Long> headIds = new HashMap<>();
        try (DataSet heads = DB.queryDataSet("test", FAHCommonConstant.AI,
                "select fid, fsrc_billno, fevtlinecnt, fcreatestage, fcreatestatus from t_fah_event_header where frequestid = ?", new Object[]{requestId})) {
            for (Row head : heads) {
                headIds.put(head.getString("fsrc_billno"), head.getLong("fid"));
                assertEquals("2", head.getString("fcreatestage"));
                assertEquals("1", head.getString("fcreatestatus"));
                // The stored line count follows the entry rows of each bill: 2 for AR-0001 and 1
                // for AR-0002.
                assertEquals("AR-0001".equals(head.getString("fsrc_billno")) ? 2 : 1, head.getInteger("fevtlinecnt"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("AR-0001", "AR-0002")), headIds.keySet());

        Long headId = headIds.get("AR-0001");
        FormView view = openViewer();
        // Both flags false count the saved lines, not the temp ones; this total goes to the page
        // fill as the row count, so a page of 10 from offset 0 holds the 2 lines.
        int rowCount = FahEventDaoImpl.getDataRowCount(headId, false, false, null);
        EventShowUtils.setValueToPageBySplitPage(view, "eventlineentry", view.getModel(),
                FahEventDaoImpl.getEventLineData(headId, false, false, null, 0, 10), false, 0, rowCount, true);

        Set<Integer> amounts = new HashSet<>();
        // Each grid row must carry resolved references for line type and currency, not bare ids,
        // so the nested number lookups work.
        for (DynamicObject line : view.getModel().getEntryEntity("eventlineentry")) {
            amounts.add(line.getBigDecimal("oriamount").intValue());
            assertEquals("LT-D6", line.getDynamicObject("linetype").getString("number"));
            assertEquals("CNY", line.getDynamicObject("currency").getString("number"));
            assertEquals("2", line.getString("linestatus"));
            assertEquals("1", line.getString("businessdatastatus"));
        }
        // The amounts are the two entry amounts of AR-0001, one line per entry row.
        assertEquals(new HashSet<>(Arrays.asList(200, 100)), amounts);
        assertEquals(2, rowCount);
        // The grid is filled by loading, so the model must not count as changed.
        assertFalse(view.getModel().getDataChanged());
    }

    @Test
    void linesOfADisabledLineTypeFailTheEventAndStayInTheTempTable() {
        long lineType = DB.genLongId("t_fah_evt_linetype");
        // With fenable '0' the line built for bill 10003 is reported as an error, and the head is
        // expected to end with create status '3'.
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_evt_linetype (fid, fnumber, fname, fenable) values (?, 'LT-OFF', '停用', '0')", new Object[]{lineType});
        long requestId = DB.genLongId("t_fah_request_task");
        buildEvents(requestId, lineType, Collections.singletonList(10003L));

        // The query returns null when no failed head exists for this request.
        Long headId = DB.query(FAHCommonConstant.AI, "select fid from t_fah_event_header where frequestid = ? and fcreatestatus = '3'",
                new Object[]{requestId}, rs -> rs.next() ? rs.getLong(1) : null);
        // The failed line was not written to the saved lines, so the count with both flags false
        // is 0.
        assertEquals(0, FahEventDaoImpl.getDataRowCount(headId, false, false, null));
        FormView view = openViewer();
        // Setting both flags true on the read and on the count points the same calls at the temp
        // table where the failed line stayed, so the page holds 1 row.
        EventShowUtils.setValueToPageBySplitPage(view, "eventlineentry", view.getModel(),
                FahEventDaoImpl.getEventLineData(headId, true, true, null, 0, 10), true, 0,
                FahEventDaoImpl.getDataRowCount(headId, true, true, null), true);

        DynamicObject line = view.getModel().getEntryEntity("eventlineentry").get(0);
        assertEquals(1, view.getModel().getEntryRowCount("eventlineentry"));
        assertEquals("3", line.getString("linestatus"));
        assertTrue(line.getString("failurereason").trim().length() > 0);
        // 80 is the entry amount of bill 10003, carried into the temp line unchanged.
        assertEquals(80, line.getBigDecimal("oriamount").intValue());
    }

    /**
     * Each call gives a new view with an empty model built from the fah_evt_lineview metadata, so
     * rows from one test never show in another.
     */
    private static FormView openViewer() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_evt_lineview");
        return new FormView(parameter, new FormDataModel(EntityMetadataCache.getDataEntityType("fah_evt_lineview")), null);
    }

    /**
     * The engine's part: a head per bill, then a line per entry row, amount from the entry amount.
     */
    static void buildEvents(long requestId, long lineType, List<Long> billIds) {
        // Ordering by bill id, then entry seq, keeps the rows of one bill together, so the
        // current-row bill id in the line loop changes only between bills.
        EventRuleModelCfg rule = new EventRuleModelCfg();
        rule.setId(DB.genLongId("t_fah_evt_gen_rule"));
        rule.setSourceEntry("sample_bill");
        rule.setBizDateNum("bizdate");
        rule.setNeedAcct(Boolean.TRUE);
        rule.setOrderBy("id,entryentity.seq");
        EventRuleLineCfg lineCfg = new EventRuleLineCfg();
        lineCfg.setId(DB.genLongId("t_fah_evtline_gen_rule"));
        lineCfg.setEventLineTypeId(lineType);
        // The amount is read from the entry field; together with the amount entry and the entry pk
        // alias, this yields one line per entry row.
        DynamicExtractFieldValueSet amountField = new DynamicExtractFieldValueSet();
        amountField.setTextValue("entryentity.entryamount");
        lineCfg.setAmountCfg(new DynamicExtractFieldValueSetData());
        lineCfg.getAmountCfg().getFieldValueSetList().add(amountField);
        lineCfg.setAmountFieldEntry("entryentity");
        lineCfg.setAmountPKAlias("srcbill_entrypk");

        // The source entry is the bill itself, so the same bill ids serve as both the bill ids and
        // the source entry ids.
        BuildEvtContext context = new BuildEvtContext();
        context.setBillType("sample_bill");
        context.setBillIds(billIds);
        context.setSourceEntry("sample_bill");
        context.setSourceEntryIds(billIds);
        context.setRuleModelCfg(rule);
        context.setRequestId(requestId);
        context.setDispatchId(0L);
        context.setSrcSysType(0);
        context.setSrcSysId(0L);
        context.setCreateTime(new Date());
        context.setPartitionGrpCode(new AtomicInteger());
        context.setBigEntrySizeConfig(1000);
        // This map is filled below, keyed by bill id; a LinkedHashMap keeps the heads in the order
        // their bills first appear.
        context.setEvtHeadInfoMap(new LinkedHashMap<>());
        context.setLineTypeEnableMap(FahEventRuleDao.getEvtDataEnable(Collections.singletonList(lineType), "t_fah_evt_linetype"));
        // It is called once the context holds the rule, bills and enable map, before any head is
        // built from it.
        BuildEvtDataUtil.initEvtHeadFields(context);

        BaseMutableArrayMapStorage<String, FieldAliasInfo> aliases = new BaseMutableArrayMapStorage<>();
        // Each pair maps a query field to its alias, and the index i is both read and write
        // position; for example, the entry amount sits at index 5, which AliasValue's array getter
        // reads.
        String[][] fields = {{"billno", "srcbill_num"}, {"org", "srcbill_orgnum"}, {"id", "srcbill_pk"},
                {"entryentity.id", "srcbill_entrypk"}, {"bizdate", "srcbill_bizdate"},
                {"entryentity.entryamount", "f1"}, {"currency", "f2"}};
        for (int i = 0; i < fields.length; i++) {
            FieldAliasInfo alias = new FieldAliasInfo(fields[i][0], fields[i][1]);
            alias.setQueryFieldNumber(fields[i][0]);
            alias.setReadPos(i);
            alias.setWritePos(i);
            aliases.add(alias);
        }

        try (DataSet rows = BuildEvtDataUtil.getHeadDataset(context, aliases)) {
            for (Row row : rows) {
                Long billId = row.getLong("srcbill_pk");
                // A bill seen again in the head dataset is skipped, so only its first row builds
                // and registers a head.
                if (!context.getEvtHeadInfoMap().containsKey(billId)) {
                    EvtHeadInfo head = BuildEvtDataUtil.genEvtHeadInfo(billId, context);
                    context.getEvtHeadInfoMap().put(billId, head);
                    BuildEvtDataUtil.buildEvtHead(context, row, head);
                    // Advancing the parameter buffer once per built head gives each head its own
                    // parameter row, so the next head does not write over it.
                    context.getHeadBuilder().getSqlParamBuffer().moveToNextParamRow();
                }
            }
        }
        // One saved header is expected per bill id passed in.
        assertEquals(billIds.size(), BuildEvtDataUtil.saveEventDataHeader(context).size());

        // The handles are keyed by the line config id; the pair supplies the amount getter first
        // and the currency getter second.
        Map<Long, PairTuple<IGetValueHandle, IGetValueHandle>> handles = Collections.singletonMap(lineCfg.getId(),
                new PairTuple<>(new AliasValue("entryentity.entryamount"), new AliasValue("currency")));
        try (DataSet rows = BuildEvtDataUtil.getLineDataset(context, aliases, "id,entryentity.seq")) {
            for (Row row : rows) {
                // The current bill id is set before buildEvtLine so the line, and the counts
                // below, go to that bill's head.
                context.setCurrRowBillId(row.getLong("srcbill_pk"));
                EvtHeadInfo head = context.getEvtHeadInfoMap().get(context.getCurrRowBillId());
                PairTuple<Boolean, String> lineResult = BuildEvtDataUtil.buildEvtLine(context, row, lineCfg, aliases, handles);
                head.addTotalEvtLineCnt();
                // A true key marks the line as an error, which is how the disabled line type
                // produces a failed head.
                if (lineResult.getKey()) {
                    head.addErrEvtLineCnt();
                }
                context.getLineTmpBuilder().getSqlParamBuffer().moveToNextParamRow();
            }
        }
        // The finish flag is set before the last save so saveEventDataLine writes everything still
        // buffered.
        context.setFinish(true);
        BuildEvtDataUtil.saveEventDataLine(context);
        // Every head must have had its line status written to the database by the save.
        assertTrue(context.getEvtHeadInfoMap().values().stream().allMatch(EvtHeadInfo::isEvtLineStatusFlushDBFlag));
    }

    /**
     * A value read from the query column of a field.
     */
    static class AliasValue implements IGetValueHandle {
        /**
         * This is the source field name that is looked up in the alias storage on each read.
         */
        private final String field;

        AliasValue(String field) {
            this.field = field;
        }

        @Override
        public Object getValue(Row row, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
            // The row variant reads the column named by the field's alias, for example f1 for the
            // entry amount.
            return row.get(fieldAliasInfos.get(field).getAlias());
        }

        @Override
        public Object getValue(Object[] value, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
            // The array variant reads by read position, which buildEvents sets equal to the
            // field's index in its list.
            return value[fieldAliasInfos.get(field).getReadPos()];
        }

        @Override
        public Map<String, Object> batchGetValue(Collection<Object[]> rows, BaseMutableArrayMapStorage<String, FieldAliasInfo> fieldAliasInfos) {
            // Batch mode is off, so this map is not used and callers take the per-row getters.
            return Collections.emptyMap();
        }

        @Override
        public boolean isBatchGetValue() {
            return false;
        }

        @Override
        public void preSupData(SupplementaryField sf) {
        }

        @Override
        public Set<String> compileFieldInfo() {
            // The only field this handle needs compiled into the query is its own.
            return Collections.singleton(field);
        }
    }
}
