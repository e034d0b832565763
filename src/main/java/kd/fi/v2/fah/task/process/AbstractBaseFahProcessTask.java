package kd.fi.v2.fah.task.process;

import kd.fi.v2.fah.task.context.FahDataProcessTaskBaseContext;

/**
 * 按任务上下文处理数据的处理任务基类
 *
 * @param <R>   处理结果类型
 * @param <CTX> 任务上下文类型
 */
public abstract class AbstractBaseFahProcessTask<R, CTX extends FahDataProcessTaskBaseContext> {

    /**
     * 在任务上下文中转换、处理数据
     */
    protected abstract void onProcessDataTrans(CTX taskContext);
}
