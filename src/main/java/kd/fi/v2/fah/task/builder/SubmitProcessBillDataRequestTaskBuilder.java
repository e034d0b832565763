/*
 * Builds request-submission tasks whose concrete class depends on the parameter mode. The mode
 * selects either the single-bill-type task or the multi-bill-type task with a common filter. Both
 * kinds then get the same common fields: log and id suppliers when set, a request context, and the
 * bill-type check service. The super class fills in its own fields last.
 */
package kd.fi.v2.fah.task.builder;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.fi.v2.fah.services.cache.RegisterBillTypeCheckService;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessMultiBillDataRequestTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessSingleBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;

public class SubmitProcessBillDataRequestTaskBuilder extends
        SimpleProcessBillDataTaskBuilder<SubmitProcessBillDataRequestTask, SubmitProcessBillDataRequestTaskInputParam> {

    public SubmitProcessBillDataRequestTaskBuilder(Class taskClazz) {
        super(taskClazz);
        // Ids come from the database id generator unless a caller replaces this supplier.
        idSupplier = DB::genLongIds;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public SubmitProcessBillDataRequestTask buildTaskInstance(SubmitProcessBillDataRequestTaskInputParam buildParams) {
        if (buildParams == null) {
            return null;
        }
        SubmitProcessBillDataRequestTask resultTask;
        // Only these two modes are accepted; any other mode fails at once instead of yielding a
        // task with no concrete class.
        switch (buildParams.getParamMode()) {
        case SubmitProcessBillDataRequestTaskInputParam.ParamMode_Single_BillType:
            resultTask = new SubmitProcessSingleBillDataRequestTask(buildParams);
            break;
        case SubmitProcessBillDataRequestTaskInputParam.ParamMode_Multi_BillType_WithCommonFilter:
            resultTask = new SubmitProcessMultiBillDataRequestTask(buildParams);
            break;
        default:
            throw new IllegalArgumentException("Not Support yet!");
        }
        return setTaskCommonFields(resultTask);
    }

    @Override
    protected SubmitProcessBillDataRequestTask setTaskCommonFields(SubmitProcessBillDataRequestTask srcTask) {
        // The log and id suppliers are copied only when set, so a null supplier never overwrites
        // the task's own default.
        if (logSupplier != null) {
            srcTask.setLogSupplier(logSupplier);
        }
        if (idSupplier != null) {
            srcTask.setIdProvider(idSupplier);
        }
        // The builder's own context wins. Without one, the context of the current thread is
        // fetched or created, so every task carries a request context.
        srcTask.setRequestContext(this.requestContext != null ? this.requestContext : RequestContext.getOrCreate());
        srcTask.setBillTypeCheckService(RegisterBillTypeCheckService.getInstance());
        // The subclass fields are set first, then the base builder's common fields are applied to
        // the same task.
        return (SubmitProcessBillDataRequestTask) super.setTaskCommonFields(srcTask);
    }
}
