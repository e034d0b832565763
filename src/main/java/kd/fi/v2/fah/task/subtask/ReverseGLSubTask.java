/*
 * Voucher reversal step. It records the request id on the result, then loads the voucher group
 * merge push service by class name through reflection. It builds that service with the request id
 * and the REVERSE_EVENT status, and calls its doExecute method. Because the class is loaded by
 * name, this module needs no compile-time reference to it.
 */
package kd.fi.v2.fah.task.subtask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.constant.enums.event.EventReverseStatusEnum;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.ReverseGLSubTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;

/**
 * 总账凭证反向子任务
 *
 */
public class ReverseGLSubTask extends AbstractCommonDataWorkTask<ReverseGLSubTaskInputParam> {

    private static final Log logger = LogbackFactory.getLog(ReverseGLSubTask.class);

    public ReverseGLSubTask(ReverseGLSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public ReverseGLSubTask(ReverseGLSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public ReverseGLSubTask(ReverseGLSubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected FahSimpleTaskResult doTaskJob() throws Exception {
        long requestId = inputParam.getRequestId();
        taskResult.setRequestId(requestId);

        // Class.forName throws ClassNotFoundException if the class is absent at run time; that and
        // any other reflection failure leave doTaskJob through its throws clause.
        Class<?> clazz = Class.forName("kd.fi.v2.fah.event.mservice.service.VoucherGroupMergePushService");
        // 获取带参数的构造方法
        Constructor<?> constructor = clazz.getConstructor(Long.class, EventReverseStatusEnum.class);
        // 生成实例对象
        Object newInstance = constructor.newInstance(requestId, EventReverseStatusEnum.REVERSE_EVENT);
        Method method = clazz.getDeclaredMethod("doExecute");
        // An exception thrown inside doExecute arrives wrapped in InvocationTargetException. The
        // end log line is reached only when doExecute returns normally.
        method.invoke(newInstance);

        logger.info("ReverseGLSubTask end...");

        return taskResult;
    }

}
