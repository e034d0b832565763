// Part of the host stand-in: the start. Boots the stand-in, loads the sample data and does the host's part once
// for each kind of entry point, printing what comes back.
package kd.bos.example;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.builder.SingleBillContext;
import kd.fi.ai.builder.SourceBillInfo;
import kd.fi.ai.builder.VchTemplate;
import kd.fi.ai.builder.VchTemplateEntry;
import kd.fi.ai.mservice.builder.buildresult.SingleTaskResult;
import kd.fi.ai.mservice.builder.compiler.SelectedSourceEntity;
import kd.fi.ai.mservice.builder.compiler.SourceBillCompiler;
import kd.fi.ai.mservice.builder.compiler.TplCompiler;
import kd.fi.ai.mservice.builder.compiler.TplEntryCompiler;
import kd.fi.ai.mservice.builder.compiler.TplGroupCompiler;
import kd.fi.ai.mservice.builder.getvaluehandle.FormulaGetHandle;
import kd.fi.ai.mservice.builder.getvaluemode.ConditionMode;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;
import kd.fi.ai.mservice.builder.singlebillaction.GetEntryFunction;
import kd.fi.ai.service.IBuildXLAAndGLService;
import kd.fi.ai.service.IReverseGLAndAcctJEService;
import kd.fi.ai.util.EntityTreeUtil;

public class HostExample {

    public static void main(String[] args) {
        SampleData.load();

        System.out.println("== Field tree of the sample bill (EntityTreeUtil)");
        Map<String, Object> param = new HashMap<>();
        param.put("entityType", "sample_bill");
        param.put("maxLevel", 1);
        print(EntityTreeUtil.getEntityFieldNodes(param), "");

        System.out.println("== Operation: save a registration of the sample order (fah_regbill, FahRegBillSaveOp)");
        DynamicObject registration = BusinessDataServiceHelper.newDynamicObject("fah_regbill");
        registration.set("srcbilltype", BusinessDataServiceHelper.loadSingle("sample_order", "bos_entityobject"));
        registration.set("srcbillorgfield", "org");
        registration.set("srcbilldatefield", "bizdate");
        registration.set("srcbillstatus", ",C,");
        registration.set("enable", "1");
        OperationResult saved = OperationServiceHelper.executeOperate("save", "fah_regbill",
                new DynamicObject[] {registration}, OperateOption.create());
        System.out.println(saved + " -> " + BusinessDataServiceHelper.loadSingle(registration.getPkValue(), "fah_regbill"));

        System.out.println("== Form: a new event class (fah_evt_class, FahEvtClassEdit), saved once with a bad number, then a good one");
        FormShowParameter classForm = new FormShowParameter();
        classForm.setFormId("fah_evt_class");
        FormView view = FormView.open(classForm, null);
        view.setValue("number", "AR-1");
        view.setValue("name", "应收确认");
        System.out.println(view.invokeOperation("save") + " " + view.getNotifications());
        view.setValue("number", "AR_1");
        System.out.println(view.invokeOperation("save") + " -> " + view.getModel().getDataEntity());

        System.out.println("== Service S2: events, XLA and GL vouchers for the sample bills (IBuildXLAAndGLService)");
        String built = ServiceFactory.getService(IBuildXLAAndGLService.class)
                .buildXLAAndGL("sample_bill", Arrays.asList(10001L, 10002L, 10003L), "{\"includeTaskGrp\":\"22,18\"}");
        System.out.println(built);
        printCounts();

        System.out.println("== Service S3: reverse GL, XLA and events of AR-0001 (IReverseGLAndAcctJEService)");
        System.out.println(ServiceFactory.getService(IReverseGLAndAcctJEService.class)
                .reverseGLAndAcctJE("sample_bill", Arrays.asList(10001L), "43,42,41,44"));
        printCounts();

        System.out.println("== Template engine S7: functions matched per entry row of AR-0001 (GetEntryFunction)");
        printEntryFunctions(10001L);
    }

    /** The engine's task context for one bill of a template. */
    private record TaskContext(VchTemplate getTemplate, SourceBillInfo getSourceBill, boolean isEnableBizVoucherByOrg,
            boolean isBuildBizvoucherFromMidle, SingleBillContext getBillContext) implements ISingleTaskContext {
    }

    /**
     * The voucher-template engine's part (absent here, like the host): it compiles a template of the sample bill for
     * the bill (amount from the entry's quantity and price, debit when the entry amount is not negative) and runs the
     * entry-function action for it.
     */
    private static void printEntryFunctions(Long billId) {
        VchTemplate template = new VchTemplate("sample_bill", false);
        SelectedSourceEntity entryEntity = new SelectedSourceEntity(
                EntityMetadataCache.getDataEntityType("sample_bill").getAllEntities().get("entryentity"));
        List<DynamicObject> entryRows = BusinessDataServiceHelper.loadSingle(billId, "sample_bill")
                .getDynamicObjectCollection("entryentity");
        entryEntity.getSourceRows().put(billId, entryRows);
        TplEntryCompiler receivable = new TplEntryCompiler(new VchTemplateEntry(1, true, new LocaleString("应收")),
                entryEntity);
        FormulaMode<BigDecimal> amount = new FormulaMode<>("ROUND(qty * price, 2)");
        receivable.setAmountGetHandle(new FormulaGetHandle<>(amount));
        ConditionMode debit = new ConditionMode("MAX(entryamount, 0) >= 0");
        receivable.getDcGetHandle().getConditionModes().add(debit);
        SingleTaskResult compiled = new SingleTaskResult(new TplCompiler(template), new SourceBillCompiler());
        compiled.getSelectedEntities().put(receivable.getSourceEntityKey(receivable, template), entryEntity);
        compiled.getBillResult(billId).setTplGroupCompiler(new TplGroupCompiler(List.of(receivable)));

        new GetEntryFunction(new TaskContext(template, new SourceBillInfo("sample_bill", 0L), false, false,
                new SingleBillContext(billId)), compiled).Execute();
        for (DynamicObject row : entryRows) {
            System.out.println("entry row " + row.get("seq") + ": amount " + amount.getBatchFunctions(row)
                    + ", debit/credit " + debit.getBatchFunctions(row));
        }
        System.out.println("report: " + compiled.getBillResult(billId).getReportDetails());
    }

    private static void printCounts() {
        String[][] counts = {
            {"events", "select count(*) from t_fah_event_header"},
            {"reversal events", "select count(*) from t_fah_event_header where fnumber like 'R-%'"},
            {"XLA heads", "select count(*) from t_fah_ae_headers"},
            {"interface vouchers", "select count(*) from t_fah_voucher_if"},
            {"GL vouchers", "select count(*) from t_gl_voucher"},
            {"GL voucher numbers", "select group_concat(fnumber) from t_gl_voucher"},
        };
        StringBuilder line = new StringBuilder();
        for (String[] count : counts) {
            Object value = DB.query(DBRoute.of("ai"), count[1], rs -> rs.next() ? rs.getObject(1) : null);
            line.append(count[0]).append('=').append(value).append("  ");
        }
        System.out.println(line);
    }

    private static void print(TreeNode node, String indent) {
        System.out.println(indent + node.getId() + "  " + node.getText() + ("1".equals(node.getType()) ? "  *" : ""));
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                print(child, indent + "  ");
            }
        }
    }
}
