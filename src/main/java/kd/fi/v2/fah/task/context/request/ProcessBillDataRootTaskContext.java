/*
 * Root-task context that lives for the whole request. It wraps the request's input parameters, a
 * threshold config and an error collector. Active and completed checks are delegated to
 * taskGroupCondition and taskStatus, which are inherited from FahDataProcessTaskBaseContext. The
 * task logger is transient, so Java serialization does not carry it.
 */
package kd.fi.v2.fah.task.context.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import kd.fi.v2.fah.log.ProcessBillDataRequestTaskLogger;
import kd.fi.v2.fah.task.context.FahDataProcessTaskBaseContext;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;

/**
 * 处理指定单据类型的请求主入口任务基础上下文，该上下文对象随请求主入口任务的整个生命周期一直存活
 */
public class ProcessBillDataRootTaskContext extends FahDataProcessTaskBaseContext {

    /**
     * 输入参数
     */
    protected ProcessBillDataRequestInParamContext inputParamContext;

    /**
     * 运行参数配置
     */
    protected RequestTaskThresholdConfig taskConfig;

    /**
     * 请求处理错误信息
     */
    protected ProcessBillRequestErrorContext errorContext = new ProcessBillRequestErrorContext();

    /**
     * 当前的请求任务日志处理器
     */
    protected transient ProcessBillDataRequestTaskLogger taskLogger;

    public ProcessBillDataRootTaskContext() {
        taskConfig = new RequestTaskThresholdConfig();
    }

    /**
     * this() runs first, so taskConfig exists before the null check. A null input raises
     * IllegalArgumentException here rather than a NullPointerException inside the input-param
     * context constructor.
     */
    public ProcessBillDataRootTaskContext(ProcessBillDataRootTaskInputParam inputParam) {
        this();
        if (inputParam == null) {
            throw new IllegalArgumentException("InputParam cannot be null!");
        }
        inputParamContext = new ProcessBillDataRequestInParamContext(inputParam);
    }

    public boolean isActive() {
        return taskGroupCondition.isActive();
    }

    public void setActive(boolean active) {
        taskGroupCondition.setActive(active);
    }

    /**
     * Synchronized on this context; setActive and isActive are not, and they go through
     * taskGroupCondition rather than taskStatus.
     */
    public synchronized boolean isCompleted() {
        return taskStatus.isTaskEnd();
    }


    /**
     * Delegates to inputParamContext, which is null after the no-argument constructor until
     * setInputParamContext is called; calling this before then throws NullPointerException.
     */
    public boolean isPreviewMode() {
        return inputParamContext.isPreviewMode();
    }

    /**
     * The annotations keep this derived value out of fastjson and Jackson output; the same array
     * is still reachable through inputParamContext.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public FahTaskGrpTypeEnum[] getIncludeTaskGrp() {
        return inputParamContext.getIncludeTaskGrp();
    }

    /**
     * A null array yields an empty iterator, so callers loop zero times. Otherwise the iterator
     * walks the array in order, and remove is unsupported. Null elements are passed through as
     * they stand; the root task's loop skips them.
     */
    public Iterator<FahTaskGrpTypeEnum> getTaskGrpIterator() {
        return inputParamContext.getIncludeTaskGrp() == null ?
                Collections.emptyIterator() :
                Arrays.asList(inputParamContext.getIncludeTaskGrp()).iterator();
    }

    public ProcessBillDataRequestInParamContext getInputParamContext() {
        return inputParamContext;
    }

    public void setInputParamContext(ProcessBillDataRequestInParamContext inputParamContext) {
        this.inputParamContext = inputParamContext;
    }

    public RequestTaskThresholdConfig getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(RequestTaskThresholdConfig taskConfig) {
        this.taskConfig = taskConfig;
    }

    public ProcessBillRequestErrorContext getErrorContext() {
        return errorContext;
    }

    public void setErrorContext(ProcessBillRequestErrorContext errorContext) {
        this.errorContext = errorContext;
    }

    public ProcessBillDataRequestTaskLogger getTaskLogger() {
        return taskLogger;
    }

    public void setTaskLogger(ProcessBillDataRequestTaskLogger taskLogger) {
        this.taskLogger = taskLogger;
    }
}
