/*
 * Maps each task input-parameter class to the builder that turns such a parameter into an
 * IFahDataWorkTask, covering the forward bill-processing chain and the reverse chain. The one
 * instance is created during class initialization, and its constructor fills the shared static
 * builderMap. buildTaskInstance looks up the builder by the parameter's exact runtime class and
 * builds the task. It then attaches an optional status listener and task-group condition. The
 * shorter overloads pass null for those extras.
 */
package kd.fi.v2.fah.task;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.db.DB;
import kd.fi.v2.fah.task.builder.IDataProcessTaskBuilder;
import kd.fi.v2.fah.task.builder.ProcessBillTypeDataRootTaskBuilder;
import kd.fi.v2.fah.task.builder.SimpleProcessBillDataTaskBuilder;
import kd.fi.v2.fah.task.builder.SubmitProcessBillDataRequestTaskBuilder;
import kd.fi.v2.fah.task.builder.XLAToInterfaceVoucherTaskBuilder;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.maintask.ProcessReverseDataRootTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.BillDispatchToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.BillToEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.EventToXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.input.FoundBillDispatchRuleSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.GLVoucherValidateAndSubmitSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.GLVoucherWriteBackSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherPushToGLSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.InterfaceVoucherValidateSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseGLSubTaskInputParam;
import kd.fi.v2.fah.task.params.input.ReverseWriteBackInputParam;
import kd.fi.v2.fah.task.params.input.ReverseXLASubTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.params.input.XLAToInterfaceVoucherSubTaskInputParam;
import kd.fi.v2.fah.task.subtask.BillDispatchToEventRuleSubTask;
import kd.fi.v2.fah.task.subtask.BillToEventSubTask;
import kd.fi.v2.fah.task.subtask.EventToXLASubTask;
import kd.fi.v2.fah.task.subtask.FoundBillDispatchRuleSubTask;
import kd.fi.v2.fah.task.subtask.GLVoucherValidateAndSubmitSubTask;
import kd.fi.v2.fah.task.subtask.GLVoucherWriteBackSubTask;
import kd.fi.v2.fah.task.subtask.InterfaceVoucherPushToGLSubTask;
import kd.fi.v2.fah.task.subtask.InterfaceVoucherValidateSubTask;
import kd.fi.v2.fah.task.subtask.ReverseEventSubTask;
import kd.fi.v2.fah.task.subtask.ReverseGLSubTask;
import kd.fi.v2.fah.task.subtask.ReverseWriteBackSubTask;
import kd.fi.v2.fah.task.subtask.ReverseXLASubTask;

public class FahDataProcessTaskFactory {

    /**
     * Keyed by exact input-param class. The constructor puts 16 entries, and with HashMap's
     * default 0.75 load factor a capacity of 16 resizes when the 13th arrives. It must stay
     * declared before instance, because static fields initialize in textual order and the
     * constructor would otherwise meet a null map.
     */
    private final static Map<Class, IDataProcessTaskBuilder> builderMap = new HashMap<>(16);

    /**
     * Created during class initialization, which runs the constructor and so fills builderMap
     * before getInstance can return.
     */
    private final static FahDataProcessTaskFactory instance = new FahDataProcessTaskFactory();

    /**
     * Protected, so any subclass constructor runs this too and re-puts the same 16 keys into the
     * shared static map, replacing the builder object stored for each key.
     */
    protected FahDataProcessTaskFactory() {
        // Only this entry, the forward root and the XLA-to-interface-voucher entry use dedicated
        // builder classes; the other 13 wrap a task class in SimpleProcessBillDataTaskBuilder.
        builderMap.put(SubmitProcessBillDataRequestTaskInputParam.class, new SubmitProcessBillDataRequestTaskBuilder(SubmitProcessBillDataRequestTask.class));
        builderMap.put(ProcessBillDataRootTaskInputParam.class, new ProcessBillTypeDataRootTaskBuilder());
        builderMap.put(FoundBillDispatchRuleSubTaskInputParam.class,new SimpleProcessBillDataTaskBuilder<>(FoundBillDispatchRuleSubTask.class));
        builderMap.put(BillDispatchToEventSubTaskInputParam.class,new SimpleProcessBillDataTaskBuilder<>(BillDispatchToEventRuleSubTask.class));
        builderMap.put(BillToEventSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(BillToEventSubTask.class));
        builderMap.put(EventToXLASubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(EventToXLASubTask.class));
        builderMap.put(XLAToInterfaceVoucherSubTaskInputParam.class, new XLAToInterfaceVoucherTaskBuilder());
        builderMap.put(InterfaceVoucherValidateSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(InterfaceVoucherValidateSubTask.class));
        builderMap.put(InterfaceVoucherPushToGLSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(InterfaceVoucherPushToGLSubTask.class));
        builderMap.put(GLVoucherValidateAndSubmitSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(GLVoucherValidateAndSubmitSubTask.class));
        builderMap.put(GLVoucherWriteBackSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(GLVoucherWriteBackSubTask.class));
        //反写流程
        builderMap.put(ReverseBillDataRootTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(ProcessReverseDataRootTask.class));
        builderMap.put(ReverseGLSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(ReverseGLSubTask.class));
        builderMap.put(ReverseXLASubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(ReverseXLASubTask.class));
        builderMap.put(ReverseEventSubTaskInputParam.class, new SimpleProcessBillDataTaskBuilder<>(ReverseEventSubTask.class));
        builderMap.put(ReverseWriteBackInputParam.class, new SimpleProcessBillDataTaskBuilder<>(ReverseWriteBackSubTask.class));
    }

    public static FahDataProcessTaskFactory getInstance() {
        return instance;
    }

    /**
     * Given a table name and a count n, returns the long[] from DB.genLongIds(tab, n); for
     * example, ("t_fah_ae_lines", 3) requests three ids for that table.
     */
    public static final BiFunction<String, Integer, long[]> idSupplier = (tab, cnt) -> DB.genLongIds(tab, cnt);

    /**
     * The lookup uses buildParam.getClass() with no superclass search, so a subclass of a
     * registered param class is rejected as unsupported. A null buildParam throws
     * NullPointerException at getClass. The TASK cast is unchecked because of erasure, so a type
     * mismatch surfaces as ClassCastException where the caller assigns the result.
     */
    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition rootTaskGrpCondition) {
        IDataProcessTaskBuilder taskBuilder = builderMap.get(buildParam.getClass());
        if (taskBuilder != null) {
            TASK task = (TASK) taskBuilder.buildTaskInstance(buildParam);
            // A builder returning null becomes IllegalArgumentException, so this method never
            // returns null.
            if (task == null) {
                throw new IllegalArgumentException("Error on Build Task with TaskInputParam: " + buildParam);
            }
            // A null listener or condition leaves whatever the builder set on the task untouched
            // rather than clearing it.
            if (taskStatusChangeListener != null) {
                task.setTaskStatusChangeListener(taskStatusChangeListener);
            }
            if (rootTaskGrpCondition != null) {
                task.setTaskGroupCondition(rootTaskGrpCondition);
            }
            return task;
        } else {
            // Reached when no builder is registered for the exact class; the message embeds
            // buildParam's toString().
            throw new IllegalArgumentException("Unsupported TaskInputParam: " + buildParam);
        }
    }

    /**
     * Same as the three-argument form with no task-group condition.
     */
    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam, ITaskStatusChangeListener taskStatusChangeListener) {
        return buildTaskInstance(buildParam, taskStatusChangeListener, null);
    }

    /**
     * Builds with neither a listener nor a group condition by passing null through the
     * two-argument overload.
     */
    public <TASK extends IFahDataWorkTask> TASK buildTaskInstance(IProcessBillDataTaskInputParam buildParam) {
        return buildTaskInstance(buildParam, null);
    }

}
