/*
 * Reverses the vouchers and event data of a set of bills of one bill type, and returns a JSON
 * string with the request id. reverseGLAndAcctJE builds a submit-task input and runs a submit task
 * from the shared factory, which registers a request. It then marks the request running and saves
 * bills that fail the reverse check as skipped. Next it runs a reverse root task built from the
 * same input, then marks the request final and business-data-ended. Any exception is caught: its
 * message goes into the result under "errorMsg", and the request is marked failed if its id is
 * known.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.service.IReverseGLAndAcctJEService;
import kd.fi.v2.fah.constant.enums.event.BillDataProcessErrorCategoryEnum;
import kd.fi.v2.fah.dao.engine.reverse.ReverseBillDataTaskDaoImpl;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.maintask.ProcessReverseDataRootTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.ReverseBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.util.BuildEvtDataUtil;
import kd.fi.v2.fah.util.EventGenTaskUtils;
import kd.fi.v2.fah.utils.FahSerializeHelper;

/**
 * 处理事件单据 - 凭证冲销实现
 *
 */
public class ReverseGLAndAcctJEServiceImpl implements IReverseGLAndAcctJEService, ITaskStatusChangeListener {
    private static final Log log = LogbackFactory.getLog(ReverseGLAndAcctJEServiceImpl.class);

    /**
     * One factory serves every instance; a null task from buildTaskInstance is treated as a task
     * that is not enabled, so nothing runs.
     */
    private final static FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();

    /**
     * 冲销单据对应的凭证及事件数据，返回包含请求ID的JSON结果
     */
    @Override
    public String reverseGLAndAcctJE(String billType, Collection<Long> ids, String paramStr) {
        log.info("xxx reverse start :{}", paramStr);
        Map<String, Object> executionResultMap = new HashMap<>(8);
        // Stays null until the submit task returns, so a result with a null requestId means no
        // request was registered.
        Long requestIdCache = null;
        //解析入参
        SubmitProcessBillDataRequestTaskInputParam inputParam = parseInputParam(billType, ids, paramStr);
        if (inputParam == null) {
            // Null comes back only when paramStr is given but names no task group, so the caller
            // gets null instead of JSON.
            return null;
        }

        //提交请求,登记到请求表中
        SubmitProcessBillDataRequestTask submitTask = (SubmitProcessBillDataRequestTask) factory.buildTaskInstance(inputParam, this);

        if (submitTask == null) { //没有启用任务 返回
            return buildServiceResultValue(inputParam, null, executionResultMap, requestIdCache);
        }

        try {
            //任务执行
            FahSimpleTaskResult taskResult = (FahSimpleTaskResult) submitTask.call();
            requestIdCache = taskResult.getRequestId();
            inputParam.setRequestId(requestIdCache);
            //更新任务状态为运行中
            BuildEvtDataUtil.updateFahRequestTaskStatusToRunning(requestIdCache);

            //数据校验，不满足冲销条件的单据记录为跳过单据
            checkReverseGlAndAcctData(billType, ids, requestIdCache);


            ReverseBillDataRootTaskInputParam rootTaskInputParam = new ReverseBillDataRootTaskInputParam(inputParam);
            ProcessReverseDataRootTask rootTask = (ProcessReverseDataRootTask) factory.buildTaskInstance(rootTaskInputParam, this);

            if (rootTask == null) { //没有启用任务 返回
                return buildServiceResultValue(inputParam, null, executionResultMap, requestIdCache);
            }
            rootTask.call();
            // The count is every id passed in, including those already saved as skipped.
            BuildEvtDataUtil.updateFahRequestFinal(requestIdCache, ids.size());
            BuildEvtDataUtil.updateFahRequestTaskStatusToBizDataEnd(requestIdCache);
        } catch (Exception fatalError) {
            // 记录日志
            String traceMessage = ExceptionUtils.getExceptionStackTraceMessage(fatalError);
            log.info(traceMessage);
            // This message sits beside requestId in the returned JSON. The request row is updated
            // only if the submit task already returned an id.
            executionResultMap.put("errorMsg", fatalError.getMessage());
            // 更新任务状态为异常结束
            if (null != requestIdCache) {
                EventGenTaskUtils.updateFahRequestTask(requestIdCache, traceMessage);
            }
        }
        // Reached both on success and after a caught exception.
        return buildServiceResultValue(inputParam, null, executionResultMap, requestIdCache);
    }

    /**
     * 数据校验，不满足冲销条件的单据保存为跳过单据
     */
    protected void checkReverseGlAndAcctData(String billType, Collection<Long> ids, Long requestId) {
        // The ids are deduplicated through a HashSet; the "ERROR" entry of the returned map holds
        // the bills that do not satisfy the reverse conditions.
        Map<String, Set<Long>> checkBillIdsMap = ReverseBillDataTaskDaoImpl.getCheckBillIds(new HashSet<Long>(ids), requestId);
        Set<Long> errorBillIds = checkBillIdsMap.get("ERROR");
        if (errorBillIds.isEmpty()) {
            return;
        }

        // Every failing bill is filed under the single category BILL_NOT_SATISFIED_REVERSE.
        Map<BillDataProcessErrorCategoryEnum, Collection<Long>> skipBillIdsMap = new HashMap<>(1);
        // 错误
        skipBillIdsMap.put(BillDataProcessErrorCategoryEnum.BILL_NOT_SATISFIED_REVERSE, errorBillIds);

        BuildEvtDataUtil.saveSkipBills(requestId, billType, skipBillIdsMap);
    }

    /**
     * The input carries one bill type, both as billType and as a one-element billTypes list, with
     * the bill ids as source ids.
     */
    protected SubmitProcessBillDataRequestTaskInputParam parseInputParam(String billType, Collection<Long> billIds, String paramStr) {
        SubmitProcessBillDataRequestTaskInputParam inputParam = new SubmitProcessBillDataRequestTaskInputParam();
        inputParam.setBillType(billType);
        inputParam.setSrcIds(billIds);

        List<String> billTypes = new LinkedList<String>();
        billTypes.add(billType);
        inputParam.setBillTypes(billTypes);


        // A null paramStr leaves the included task groups unset. A string that parses to zero
        // groups makes the whole call return null.
        if (paramStr != null) {
            // 解析需要执行的任务组，解析不出任务组时不处理
            FahTaskGrpTypeEnum[] taskGrps = FahTaskGrpTypeEnum.parseTaskTypes(paramStr);
            if (taskGrps.length == 0) {
                return null;
            }
            inputParam.setIncludeTaskGrp(taskGrps);
        }
        return inputParam;
    }

    /**
     * Adds requestId, which may be null, to a map that may already hold errorMsg, then serializes
     * it; a failed run gives JSON with both keys.
     */
    protected String buildServiceResultValue(SubmitProcessBillDataRequestTaskInputParam inputParam, Throwable exception, Map<String, Object> executionResultMap,
                                             Long requestIdCache) {
        //构造返回前端的消息
        executionResultMap.put("requestId", requestIdCache);
        return FahSerializeHelper.toJsonString(executionResultMap);
    }

    /**
     * The service is registered as the listener for both tasks, but every callback is empty and
     * the boolean ones return false.
     */
    @Override
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {
    }

    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        return false;
    }

    @Override
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        return false;
    }

    @Override
    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return false;
    }

    @Override
    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {
    }

}
