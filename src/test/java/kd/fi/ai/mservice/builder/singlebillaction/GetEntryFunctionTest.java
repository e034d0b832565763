/*
 * Checks which functions GetEntryFunction finds in each template setting for each entry row of the
 * sample bill. Before every test, the sample data is reloaded and one template entry with an
 * amount formula is built over the bill's entry rows. That entry is registered in a
 * SingleTaskResult under the key the entry computes, and the context reports the sample bill with
 * no business-voucher options. Each test adds settings or plugin rows, runs DoAction once, and
 * checks the per-row function sets, the bill's report details and whether the next action is
 * skipped.
 */
package kd.fi.ai.mservice.builder.singlebillaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.example.SampleData;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.builder.SingleBillContext;
import kd.fi.ai.builder.SourceBillInfo;
import kd.fi.ai.builder.VchTemplate;
import kd.fi.ai.builder.VchTemplateEntry;
import kd.fi.ai.mservice.builder.buildresult.ReportDetail;
import kd.fi.ai.mservice.builder.buildresult.SingleTaskResult;
import kd.fi.ai.mservice.builder.compiler.CustEntity;
import kd.fi.ai.mservice.builder.compiler.SelectedCustEntity;
import kd.fi.ai.mservice.builder.compiler.SelectedSourceEntity;
import kd.fi.ai.mservice.builder.compiler.SourceBillCompiler;
import kd.fi.ai.mservice.builder.compiler.TplCompiler;
import kd.fi.ai.mservice.builder.compiler.TplEntryCompiler;
import kd.fi.ai.mservice.builder.compiler.TplGroupCompiler;
import kd.fi.ai.mservice.builder.getvaluehandle.FormulaGetHandle;
import kd.fi.ai.mservice.builder.getvaluemode.ConditionMode;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;

/**
 * S7: the functions each template setting calls, matched per entry row of the sample bill AR-0001.
 */
class GetEntryFunctionTest {

    /**
     * Used as the loaded bill's key, the key of its source rows and the key of its bill result.
     */
    private static final Long BILL_ID = 10001L;

    private List<DynamicObject> rows;
    private SelectedSourceEntity source;
    private TplEntryCompiler entry;
    private SingleTaskResult taskResult;
    private ISingleTaskContext context;

    @BeforeEach
    void compileTemplate() {
        SampleData.load();
        // The same row objects are later passed to getBatchFunctions to read each row's result.
        rows = new ArrayList<>(BusinessDataServiceHelper.loadSingle(BILL_ID, "sample_bill").getDynamicObjectCollection("entryentity"));
        source = new SelectedSourceEntity(EntityMetadataCache.getDataEntityType("sample_bill").getAllEntities().get("entryentity"));
        // Registers the rows under the bill id so the action finds them for this bill.
        source.getSourceRows().put(BILL_ID, rows);
        VchTemplate template = new VchTemplate("sample_bill", false);
        // Entry number 1 is what a failure message reports as 第1行.
        entry = new TplEntryCompiler(new VchTemplateEntry(1, true, new LocaleString("应收")), source);
        // qty * price calls no function, so ROUND is the only function expected for the amount.
        entry.setAmountGetHandle(new FormulaGetHandle<>(new FormulaMode<>("ROUND(qty * price, 2)")));
        taskResult = new SingleTaskResult(new TplCompiler(template), new SourceBillCompiler());
        // Registered under the entry's own source key so the action can resolve the entry's rows.
        taskResult.getSelectedEntities().put(entry.getSourceEntityKey(entry, template), source);
        taskResult.getBillResult(BILL_ID).setTplGroupCompiler(new TplGroupCompiler(List.of(entry)));
        context = new ISingleTaskContext() {
            public VchTemplate getTemplate() { return template; }
            public SourceBillInfo getSourceBill() { return new SourceBillInfo("sample_bill", 0L); }
            public boolean isEnableBizVoucherByOrg() { return false; }
            public boolean isBuildBizvoucherFromMidle() { return false; }
            public SingleBillContext getBillContext() { return new SingleBillContext(BILL_ID); }
        };
    }

    @Test
    void eachEntryRowGetsTheFunctionsOfTheEntryAndTemplateSettings() {
        // A direction condition on the entry; ABS is expected.
        ConditionMode dc = new ConditionMode("ABS(entryamount) > 0");
        entry.getDcGetHandle().getConditionModes().add(dc);
        // A template-level voucher-type condition; MAX is still expected for each entry row.
        ConditionMode vchType = new ConditionMode("MAX(qty, 1) > 1");
        taskResult.getTplCompiler().getVchTypeGetHandle().getConditionModes().add(vchType);

        new GetEntryFunction(context, taskResult).DoAction();

        // Guards the loop: the sample bill has two entry rows.
        assertEquals(2, rows.size());
        for (DynamicObject row : rows) {
            assertEquals(Set.of("ROUND"), entry.getAmountGetHandle().getFormulaMode().getBatchFunctions(row));
            assertEquals(Set.of("ABS"), dc.getBatchFunctions(row));
            assertEquals(Set.of("MAX"), vchType.getBatchFunctions(row));
        }
        // Success leaves no report details and lets the next action run.
        assertTrue(taskResult.getBillResult(BILL_ID).getReportDetails().isEmpty());
        assertFalse(taskResult.isSkipNextAction());
    }

    @Test
    void rowsWithPluginEntryRowsAreMatchedByTheirLongEntryKey() {
        DynamicObjectType extType = new DynamicObjectType("sample_ext");
        SelectedCustEntity cust = new SelectedCustEntity(new CustEntity(extType, "插件分录"));
        for (DynamicObject row : rows) {
            // Every entry row gets one plugin row, keyed by the row's Long primary key.
            cust.getSourceRows().put((Long) row.getPkValue(), List.of(new DynamicObject(extType)));
        }
        source.getSelectedCustEntities().put(cust.getEntityKey(), cust);
        entry.setSelectedCustEntity(cust);

        new GetEntryFunction(context, taskResult).DoAction();

        assertTrue(taskResult.getBillResult(BILL_ID).getReportDetails().isEmpty());
        for (DynamicObject row : rows) {
            assertEquals(Set.of("ROUND"), entry.getAmountGetHandle().getFormulaMode().getBatchFunctions(row));
        }
    }

    @Test
    void anEntryRowWithoutPluginEntryRowsDoesNotStopTheBill() {
        DynamicObjectType extType = new DynamicObjectType("sample_ext");
        SelectedCustEntity cust = new SelectedCustEntity(new CustEntity(extType, "插件分录"));
        // Only the first entry row gets plugin rows; the second has none.
        cust.getSourceRows().put((Long) rows.get(0).getPkValue(), List.of(new DynamicObject(extType)));
        source.getSelectedCustEntities().put(cust.getEntityKey(), cust);
        entry.setSelectedCustEntity(cust);

        new GetEntryFunction(context, taskResult).DoAction();

        assertTrue(taskResult.getBillResult(BILL_ID).getReportDetails().isEmpty());
        assertFalse(taskResult.isSkipNextAction());
        // Only the first row's functions are checked; the second row's missing plugin rows must
        // raise no report.
        assertEquals(Set.of("ROUND"), entry.getAmountGetHandle().getFormulaMode().getBatchFunctions(rows.get(0)));
    }

    @Test
    void aFormulaThatDoesNotParseIsReportedWithItsEntryAndSettingAndStopsTheBill() {
        // An incomplete formula on the original-amount setting, which fails to parse.
        entry.setOriAmountGetHandle(new FormulaGetHandle<BigDecimal>(new FormulaMode<>("qty *")));

        new GetEntryFunction(context, taskResult).DoAction();

        List<ReportDetail> details = taskResult.getBillResult(BILL_ID).getReportDetails();
        assertEquals(1, details.size());
        // The message names the entry number, the setting and the formula text; the actual message
        // is shown if the assertion fails.
        assertTrue(details.get(0).getMessage().startsWith("获取第1行分录“原币金额”的函数发生错误：“qty *"), details.get(0).getMessage());
        // A parse error stops the bill: the next action is skipped.
        assertTrue(taskResult.isSkipNextAction());
    }
}
