/*
 * Runs the combined flow from business event to general-ledger voucher for source bills, and also
 * listens for task status changes. The caller's parameters become a submit-task input, and a task
 * from the factory splits the request and yields a request id. A root task is then built from the
 * same input. JobManagerCenter3 builds events with an option map carrying the build mode, preview
 * flag and request id, and only after that does the root task run. The result returned is a JSON
 * map holding the request id and, on failure, the error message. Every listener callback lets
 * processing continue.
 */
package kd.fi.v2.fah.event.mservice.service;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.bos.util.ExceptionUtils;
import kd.fi.ai.service.IBuildXLAAndGLService;
import kd.fi.bd.util.data.IDataValueUtil;
import kd.fi.v2.fah.cache.common.SimpleDataDistributeCacheService;
import kd.fi.v2.fah.event.job.JobManagerCenter3;
import kd.fi.v2.fah.task.FahDataProcessTaskFactory;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTask;
import kd.fi.v2.fah.task.common.IFahDataWorkTask;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;
import kd.fi.v2.fah.task.maintask.AbstractProcessBillTypeDataRootTask;
import kd.fi.v2.fah.task.maintask.SubmitProcessBillDataRequestTask;
import kd.fi.v2.fah.task.params.input.ProcessBillDataRootTaskInputParam;
import kd.fi.v2.fah.task.params.input.SubmitProcessBillDataRequestTaskInputParam;
import kd.fi.v2.fah.task.result.FahSimpleTaskResult;
import kd.fi.v2.fah.util.EventGenTaskUtils;
import kd.fi.v2.fah.utils.FahSerializeHelper;

/**
 * （核心类）业务事件 - 总账凭证生成 一揽子服务
 * <br><br>
 */
public class BuildXLAAndGLServiceImpl implements IBuildXLAAndGLService, ITaskStatusChangeListener {

    private static final Log log = LogbackFactory.getLog(BuildXLAAndGLServiceImpl.class);

    /**
     * 核算引擎Task生成工厂
     */
    private static final FahDataProcessTaskFactory factory = FahDataProcessTaskFactory.getInstance();
    /**
     * 核算引擎行为跟踪-数据分发服务缓存
     */
    private static final SimpleDataDistributeCacheService cacheService = SimpleDataDistributeCacheService.getInstance();


    // -- 构造器

    public BuildXLAAndGLServiceImpl() {
        // The default logging delegate formats the message template with its arguments, but only
        // when info logging is enabled, which skips String.format otherwise.
        this((msgTmplate, param) -> {
            if (BuildXLAAndGLServiceImpl.log.isInfoEnabled()) {
                BuildXLAAndGLServiceImpl.log
                        .info(String.format(msgTmplate, param));
            }
        });
    }

    /**
     * 内部核心构造器
     *
     * @param logOutput 日志打印委托器
     */
    protected BuildXLAAndGLServiceImpl(final BiConsumer<String, Object[]> logOutput) {
    }

    /**
     * 根据源业务单据 构建凭证
     *
     * @param billType 源单据类型
     * @param billIds  源单据id清单
     * @param paramStr 序列化参数字符串
     * @return 执行结果（Json序列化）
     */
    @Override
    public String buildXLAAndGL(String billType, Collection<Long> billIds, String paramStr) {
        // 0, 解析前端传入参数
        Map<String, Object> executionResultMap = new HashMap<>(8);
        // Stays null until the submit task returns, so early exits serialize "requestId" as null.
        Long requestId_cache = null;
        SubmitProcessBillDataRequestTaskInputParam inputParam = parseInputParam(billType, billIds, paramStr);
        // Null comes only from parseInputParam when includeTaskGrp yields no task groups; the
        // caller then gets null instead of a JSON result.
        if (inputParam == null) {
            return null;
        }

        // 1，第一阶段：核算事件请求接收
        SubmitProcessBillDataRequestTask submitTask = (SubmitProcessBillDataRequestTask) factory.buildTaskInstance(inputParam, this);
        if (submitTask == null) {
            return buildServiceResultValue(inputParam, null, executionResultMap, requestId_cache);
        }
        // The caller sees a failure only through "errorMsg" in the result map, because
        // buildServiceResultValue builds its JSON from the map and request id alone.
        Throwable fatalException = null;

        try {

            // 1.1 单据请求接收处理, 拆分核算引擎请求，构造系列批量任务
            FahSimpleTaskResult taskResult = (FahSimpleTaskResult) submitTask.call();

            // 内部生成的任务请求对象
            requestId_cache = taskResult.getRequestId();
            // 1.2, 请求ID缓存在 inputParam 中，仅作为执行态传递
            inputParam.setRequestId(requestId_cache);

            // 2，第二阶段：执行核算引擎逻辑
            // 2.1 根据操作参数决策流程起点
            ProcessBillDataRootTaskInputParam rootTaskInputParam = new ProcessBillDataRootTaskInputParam(inputParam);

            //Add FAH+ 兼容事件中心的模式
            //首先通知业务事件中心进行事件得数据的抽取 转换，如果事件中心生成事件成功则继续走核算引擎得流程。按照事件中心得流程来写
            AbstractProcessBillTypeDataRootTask rootTask = (AbstractProcessBillTypeDataRootTask) factory.buildTaskInstance(rootTaskInputParam, this);
            if (rootTask == null) {
                return buildServiceResultValue(inputParam, null, executionResultMap, requestId_cache);
            }

            // Option values are all strings nested under "option", for example preview mode false
            // gives "false" and request id 1001 gives "1001".
            Map<String, Object> jobParamMap = new HashMap<>();
            Map<String, String> innerParamMap = new HashMap<>();
            String taskType = submitTask.getTaskType();

            innerParamMap.put("buildeventmode", taskType);
            innerParamMap.put("fispreview", String.valueOf(inputParam.isPreviewMode()));
            innerParamMap.put("taskid", requestId_cache.toString());
            jobParamMap.put("option", innerParamMap);
            // Event generation runs first and in this thread; if it throws, rootTask.call is
            // skipped and the catch below records the failure.
            new JobManagerCenter3(jobParamMap).buildEvtV3(billType, billIds);

            rootTask.call();
        } catch (Exception fatalError) {
            fatalException = fatalError;
            final String traceMessage = ExceptionUtils.getExceptionStackTraceMessage(fatalError);
            log.info(traceMessage);
            executionResultMap.put("errorMsg", fatalError.getMessage());
            if (null != requestId_cache) {
                EventGenTaskUtils.updateFahRequestTask(requestId_cache, traceMessage);
            }
        }

        // 3, 构建返回值
        return buildServiceResultValue(inputParam, fatalException, executionResultMap, requestId_cache);
    }


    /**
     * 构建执行结果，Json序列化
     *
     * @return Json序列化的执行结果
     */
    protected String buildServiceResultValue(SubmitProcessBillDataRequestTaskInputParam inputParam, Throwable exception, Map<String, Object> executionResultMap, Long requestId_cache) {
        // Overwrites any earlier "requestId" entry, so the JSON holds at most "requestId" and
        // "errorMsg".
        executionResultMap.put("requestId", requestId_cache);
        return FahSerializeHelper.toJsonString(executionResultMap);
    }


    /**
     * 解析Input输入参数
     *
     * @param billType 源业务单据类型
     * @param billIds  源业务单据Id清单
     * @param paramStr 调用方传入的操作参数
     * @return 接口调用参数
     */
    protected SubmitProcessBillDataRequestTaskInputParam parseInputParam(String billType, Collection<Long> billIds, String paramStr) {
        // The bill type and ids are always set; with a null paramStr nothing else is set and the
        // input is returned as it is.
        SubmitProcessBillDataRequestTaskInputParam inputParam = new SubmitProcessBillDataRequestTaskInputParam();
        inputParam.setBillType(billType);
        inputParam.setSrcIds(billIds);
        if (paramStr != null) {
            try {
                // Values are read as strings, so nested structures such as "orgs" arrive as JSON
                // text.
                Map<String, String> paramMap = (Map) FahSerializeHelper.fromJsonString(paramStr, Map.class);
                inputParam.setSrcOperationParamMap(paramMap);

                String includeTaskGrp = paramMap.get("includeTaskGrp");
                FahTaskGrpTypeEnum[] taskGrps = FahTaskGrpTypeEnum.parseTaskTypes(includeTaskGrp);
                // An empty group list ends the whole request: buildXLAAndGL returns null at once.
                if (taskGrps.length == 0) {
                    return null;
                }
                inputParam.setIncludeTaskGrp(taskGrps);

                List<String> billTypes = new LinkedList<>();
                billTypes.add(billType);
                inputParam.setBillTypes(billTypes);

                String submitOrgs = paramMap.get("orgs");
                if (null != submitOrgs) {
                    // "orgs" is itself a JSON string and is parsed a second time into a collection
                    // of org ids.
                    inputParam.setOrgIds((Collection) FahSerializeHelper.fromJsonString(submitOrgs, Collection.class));
                }

                String startDateStr = paramMap.get("startDate");
                String endDateStr = paramMap.get("endDate");
                // The date range is set only when both ends are present; a lone start or end date
                // is ignored.
                if (null != startDateStr && null != endDateStr) {
                    Date[] queryDateRangeArr = new Date[]{
                            IDataValueUtil.getDate(startDateStr),
                            IDataValueUtil.getDate(endDateStr)
                    };
                    inputParam.setQueryDateRange(queryDateRangeArr);
                }

                String billStatus = paramMap.get("billstatus");
                inputParam.setBillStatus(billStatus);

                inputParam.setPreviewMode(IDataValueUtil.getBoolean(paramMap.get("isPreview")));

            } catch (Exception ex) {
                onException(null, 0, String.format(
                        "Error on parse Input Parameter: billType=%s, billIds is empty, paramStr=%s", billType, paramStr
                ), paramStr, ex);
                // 忽略错误，流程继续
            }
        }
        return inputParam;
    }

    @Override
    public void beforeTaskStart(IFahDataWorkTask srcWorkTask) {
    }

    @Override
    public boolean onException(IFahDataWorkTask srcWorkTask, int batchSeqNo, String errorMsg, Object errorDataParam, Throwable ex) {
        return true;
    }

    /**
     * @param srcWorkTask 源工作任务
     * @param batchSeqNo  批次序号，为 futureTaskList 中的下标索引，从0开始，依次递增1
     * @param batchResult 批量任务执行结果的返回值，自定义，由信号事件的源任务所定义
     * @param withError   批次是否存在错误
     * @return true 表示继续信号回调迭代流程，false 表示终止 Waiting
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean onBatchCompleted(IFahDataWorkTask srcWorkTask, int batchSeqNo, Object batchResult, boolean withError) {
        // Only AbstractCommonDataWorkTask sources are inspected; the switch has no case branches,
        // so every path returns true and waiting continues.
        if (srcWorkTask instanceof AbstractCommonDataWorkTask) {
            AbstractCommonDataWorkTask<?> task
                    = (AbstractCommonDataWorkTask<?>) srcWorkTask;

            // 任务类型来区别分支处理
            switch ((FahTaskGrpTypeEnum) task.getTaskTypeCode()) {
                default:
                    break;
            }

        }

        return true;
    }

    /**
     * @param srcWorkTask 源工作任务
     * @return true 表示 继续信号回调迭代流程，false 表示终止 Waiting
     */
    @Override
    public boolean onPartitionGrpCompleted(IFahDataWorkTask srcWorkTask) {
        return true;
    }

    @Override
    public void afterTaskCompleted(IFahDataWorkTask srcWorkTask, Object taskResult, boolean withError) {
    }


}
