/*
 * Creates a task by finding a public one-argument constructor of the task class that accepts the
 * input object, invoking it, and applying the common fields from the base builder.
 */
package kd.fi.v2.fah.task.builder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import kd.fi.v2.fah.task.common.AbstractFahBaseDataWorkTask;
import kd.fi.v2.fah.task.params.input.IProcessBillDataTaskInputParam;

/**
 * 通用任务构建器：以入参调用任务类的公共单参构造函数创建任务
 */
public class SimpleProcessBillDataTaskBuilder<TASK extends AbstractFahBaseDataWorkTask, PARAM extends IProcessBillDataTaskInputParam>
        extends AbstractDataProcessTaskBuilder<TASK, PARAM> {

    /**
     * 创建的任务类
     */
    protected final Class<TASK> taskClazz;

    public SimpleProcessBillDataTaskBuilder(Class<TASK> taskClazz) {
        this.taskClazz = taskClazz;
    }

    /**
     * 入参为null、或任务类没有参数类型可接收该入参的公共单参构造函数时返回null；
     * 构造函数抛出的异常原样抛出
     */
    @Override
    public TASK buildTaskInstance(PARAM inputParam) {
        if (inputParam == null) {
            return null;
        }
        // getConstructors returns only public constructors, in no fixed order, so when several
        // accept the input, which one runs is not defined.
        for (Constructor<?> constructor : taskClazz.getConstructors()) {
            // isInstance matches the runtime object, so a constructor declared with a supertype or
            // interface of the input also qualifies.
            if (constructor.getParameterCount() == 1 && constructor.getParameterTypes()[0].isInstance(inputParam)) {
                try {
                    return setTaskCommonFields(taskClazz.cast(constructor.newInstance(inputParam)));
                } catch (InvocationTargetException e) {
                    // A RuntimeException thrown by the constructor is rethrown unchanged. Any
                    // other cause, such as a checked exception or an Error, is wrapped in
                    // IllegalStateException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException("Error on Build Task " + taskClazz.getName() + " with TaskInputParam: " + inputParam, cause);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Error on Build Task " + taskClazz.getName() + " with TaskInputParam: " + inputParam, e);
                }
            }
        }
        // Reached when no public constructor takes exactly one parameter of a type the input
        // matches.
        return null;
    }
}
