/*
 * Drives SubmitProcessBillDataRequestTask, built by its builder from an input param. It checks the
 * rows the task writes on the AI route: the request header in t_fah_request_task, its bill-type
 * and org lists, and the batch rows with their bill entries. The submit helper runs the task
 * through call() with a BatchCollector as status listener, so each batch result handed on is kept
 * for counting. One test passes explicit bill ids; the other passes a bill type, a date range and
 * an org, and leaves the bill selection to the task.
 */
package kd.fi.v2.fah.task.builder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.bos.example.SampleData;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.event.FahEventGenOprEnum;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * S2's first step: a request for bills is registered in t_fah_request_task and split into batches.
 */
class SubmitProcessBillDataRequestTaskBuilderTest {

    /**
     * The same single task group is passed to both requests.
     */
    private static final FahTaskGrpTypeEnum[] GROUPS = {FahTaskGrpTypeEnum.Found_Bill_DispatchRule_TaskGrp};

    @BeforeAll
    static void sampleData() {
        // the sample data registers sample_bill (org, date and status fields), enabled
        SampleData.load();
    }

    @Test
    void submitsTheRequestAndOneBatchOfTheBills() throws Exception {
        // Three explicit bill ids of one bill type.
        SubmitProcessBillDataRequestTaskInputParam param = new SubmitProcessBillDataRequestTaskInputParam("sample_bill",
                Arrays.asList(10001L, 10002L, 10003L), GROUPS);
        param.setBillTypes(Collections.singletonList("sample_bill"));
        param.setOrgIds(Collections.singletonList(100001L));
        param.setSrcOperationParamMap(Collections.singletonMap("includeTaskGrp", "22"));
        List<Object> batches = new ArrayList<>();

        // Runs the whole submit and returns the request id used for every lookup below.
        FahSimpleTaskResult result = submit(param, batches);

        long requestId = result.getRequestId();
        Object[] task = row("select ftaskno, ftasktype, frequestbillcnt, fstatus from t_fah_request_task where fid = ?", requestId);
        // The generated task number is expected to start with RT.
        assertTrue(((String) task[0]).startsWith("RT"), String.valueOf(task[0]));
        assertEquals(FahEventGenOprEnum.CREATE_EVENT.getCode(), task[1]);
        // frequestbillcnt counts the three requested bills.
        assertEquals(3, task[2]);
        // Status right after submit is '0'.
        assertEquals("0", task[3]);
        assertEquals("sample_bill", row("select fbasedataid from t_fah_request_task_bill where fid = ?", requestId)[0]);
        assertEquals(100001L, row("select fbasedataid from t_fah_request_task_org where fid = ?", requestId)[0]);
        // A single batch is expected: seq no 0, bill type sample_bill and 3 records.
        Object[] batch = row("select fid, fseqno, fbilltype, freccnt from t_fah_task_batch where frequestid = ?", requestId);
        assertEquals(Arrays.asList(0, "sample_bill", 3), Arrays.asList(batch[1], batch[2], batch[3]));
        // Batch entries must hold exactly the three ids, compared in billIds' sorted order.
        assertEquals(Arrays.asList(10001L, 10002L, 10003L), billIds(requestId));
        // The listener heard one batch completion, matching the single batch row.
        assertEquals(1, batches.size());
    }

    @Test
    void multiBillTypeRequestTakesTheBillsOfTheRegisteredDateFieldAndOrgs() throws Exception {
        // A two-day date range and org 100001, with no explicit bill ids.
        SubmitProcessBillDataRequestTaskInputParam param = new SubmitProcessBillDataRequestTaskInputParam(
                Collections.singletonList("sample_bill"), java.sql.Date.valueOf("2026-12-01"), java.sql.Date.valueOf("2026-12-02"),
                Collections.singletonList(100001L), GROUPS);
        // An empty id list, so the bills must come from the range and the org.
        param.setSrcIds(Collections.emptyList());

        FahSimpleTaskResult result = submit(param, new ArrayList<>());

        // Only 10001 and 10002 are expected for this range and org; 10003 is left out.
        assertEquals(Arrays.asList(10001L, 10002L), billIds(result.getRequestId()));
    }

    private static FahSimpleTaskResult submit(SubmitProcessBillDataRequestTaskInputParam param, List<Object> batches) throws Exception {
        SubmitProcessBillDataRequestTask task = new SubmitProcessBillDataRequestTaskBuilder(SubmitProcessBillDataRequestTask.class)
                .buildTaskInstance(param);
        // The listener is set before call() so that every batch completion is caught.
        task.setTaskStatusChangeListener(new BatchCollector(batches));
        return (FahSimpleTaskResult) task.call();
    }

    /**
     * Collects the source bill ids of all batch entries of a request, sorted ascending so the
     * result can be compared with a fixed list.
     */
    private static List<Long> billIds(long requestId) {
        List<Long> ids = new ArrayList<>();
        // Entries join to their batch by fid, because only the batch row carries the request id.
        try (DataSet ds = DB.queryDataSet("test", FAHCommonConstant.AI, "select en.fsrcbillid from t_fah_task_batch_en en "
                + "join t_fah_task_batch b on b.fid = en.fid where b.frequestid = ? order by en.fsrcbillid", new Object[] {requestId})) {
            while (ds.hasNext()) {
                ids.add(ds.next().getLong("fsrcbillid"));
            }
        }
        return ids;
    }

    /**
     * Copies the first row of a query bound to one long id into an array, one element per column
     * label.
     */
    private static Object[] row(String sql, long id) {
        try (DataSet ds = DB.queryDataSet("test", FAHCommonConstant.AI, sql, new Object[] {id})) {
            Row row = ds.next();
            Object[] values = new Object[ds.getColumnLabels().size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(i);
            }
            return values;
        }
    }

    /**
     * The listener of the submit task: keeps the batches it hands on.
     */
    private static class BatchCollector implements ITaskStatusChangeListener {
        private final List<Object> batches;

        BatchCollector(List<Object> batches) {
            this.batches = batches;
        }

        @Override
        public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {
        }

        @Override
        public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
            return true;
        }

        @Override
        public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
            // Keeps every batch result, with or without error, and returns the result of List.add.
            return batches.add(batchResult);
        }

        @Override
        public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
            return true;
        }

        @Override
        public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {
        }
    }
}
