/*
 * Checks two things about the task factory. First, a bill-type root task built from a request runs
 * a dispatch sub-task and returns that sub-task's result through a Future. Second, each sub-task
 * input param type builds its own sub-task class. No rows are written by these tests.
 */
package kd.fi.v2.fah.task.maintask;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import kd.fi.v2.fah.event.EventDispatchResult;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.BillDispatchToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.BillToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.EventToXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.task.subtask.BillToEventSubTask;
import kd.fi.v2.fah.task.subtask.EventToXLASubTask;

/**
 * The bill-type root task runs a sub-task with itself as the listener, and hears of its end by the sub-task's type.
 */
class ProcessSingleBillTypeDataRootTaskTest {

    @Test
    void subTaskRunByTheRootReportsItsEndToTheRoot() throws Exception {
        SubmitProcessBillDataRequestTaskInputParam request = new SubmitProcessBillDataRequestTaskInputParam("sample_bill",
                Arrays.asList(10001L, 10002L), new FahTaskGrpTypeEnum[] {FahTaskGrpTypeEnum.Bill_Dispatch_TaskGrp});
        // The request id matches the one given to the sub-task param below.
        request.setRequestId(996300L);
        request.setBillTypes(Collections.singletonList("sample_bill"));
        ProcessSingleBillTypeDataRootTask rootTask = FahDataProcessTaskFactory.getInstance()
                .buildTaskInstance(new ProcessBillDataRootTaskInputParam(request));

        // The sub-task gets the same request id, bill type and bills as the root's request.
        Future<?> subTaskResult = rootTask.executeSubTask(
                new BillDispatchToEventSubTaskInputParam(996300L, 0, "sample_bill", Arrays.asList(10001L, 10002L)));

        // get() waits for the sub-task and throws if it failed, so a FahSimpleTaskResult means the
        // sub-task ran to completion.
        assertInstanceOf(FahSimpleTaskResult.class, subTaskResult.get());
    }

    @Test
    void eachSubTaskParameterBuildsItsOwnSubTask() {
        FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();
        // A default-constructed param is enough for the factory to choose the class.
        assertInstanceOf(EventToXLASubTask.class, factory.buildTaskInstance(new EventToXLASubTaskInputParam()));
        // The factory builds this sub-task from a param that wraps an EventDispatchResult with an
        // empty list.
        assertInstanceOf(BillToEventSubTask.class, factory.buildTaskInstance(new BillToEventSubTaskInputParam(996301L,
                new EventDispatchResult(996301L, 996301L, "sample_bill", Collections.emptyList(), "entryentity"))));
    }
}
