/*
 * Base for task builders. It holds a request context, a log supplier and an id generator that
 * subclasses hand to the tasks they create; setTaskCommonFields applies the first two to a newly
 * created task.
 */
package kd.fi.v2.fah.task.builder;

import java.util.function.BiFunction;
import java.util.function.Supplier;

import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.fi.v2.fah.task.common.AbstractFahBaseDataWorkTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 任务构建器基类：持有各任务共用的请求上下文、日志提供者和ID生成器
 */
public abstract class AbstractDataProcessTaskBuilder<TASK extends AbstractFahBaseDataWorkTask, PARAM extends IProcessBillDataTaskInputParam>
        implements IDataProcessTaskBuilder<TASK, PARAM> {

    /**
     * 任务执行时使用的请求上下文，为null时取构建任务的线程的上下文
     */
    protected RequestContext requestContext;

    /**
     * 任务日志的提供者，可为null
     */
    protected Supplier<Log> logSupplier;

    /**
     * ID生成器：(表名, 数量) -> ID数组
     */
    protected BiFunction<String, Integer, long[]> idSupplier;

    /**
     * 给新建的任务设置公共属性：请求上下文，及有日志提供者时的日志提供者
     */
    @SuppressWarnings("unchecked")
    protected TASK setTaskCommonFields(TASK srcTask) {
        // Without a configured context, the calling thread's context is captured here. The task's
        // initialization later binds it on whatever thread runs the task.
        srcTask.setRequestContext(this.requestContext != null ? this.requestContext : RequestContext.getOrCreate());
        // A null supplier leaves the task's own log supplier as it was, rather than clearing it.
        if (logSupplier != null) {
            srcTask.setLogSupplier(logSupplier);
        }
        return srcTask;
    }
}
