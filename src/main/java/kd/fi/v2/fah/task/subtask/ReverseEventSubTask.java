/*
 * First reversal step. It loads the bill type and source bill ids recorded for the request id,
 * saves reversed events for them through ReverseBillDataTaskDaoImpl, and returns the bill type,
 * the ids and the maps the DAO returns in a ReverseEventSubTaskOutputParam. When nothing is
 * recorded for the request, it cancels the shared task group condition and returns an unfilled
 * result.
 */
package kd.fi.v2.fah.task.subtask;

import java.util.Map;
import java.util.Set;

import kd.bos.logging.Log;
import kd.bos.logging.logback.LogbackFactory;
import kd.fi.v2.fah.dao.engine.reverse.ReverseBillDataTaskDaoImpl;
import kd.fi.v2.fah.task.common.AbstractCommonDataWorkTaskEx;
import kd.fi.v2.fah.task.common.FahTaskGroupCondition;
import kd.fi.v2.fah.task.common.ITaskStatusChangeListener;
import kd.fi.v2.fah.task.params.input.ReverseEventSubTaskInputParam;
import kd.fi.v2.fah.task.params.output.ReverseEventSubTaskOutputParam;

/**
 * 事件反向子任务
 *
 */
public class ReverseEventSubTask extends AbstractCommonDataWorkTaskEx<ReverseEventSubTaskInputParam, ReverseEventSubTaskOutputParam> {

    private static final Log logger = LogbackFactory.getLog(ReverseEventSubTask.class);

    public ReverseEventSubTask(ReverseEventSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener, FahTaskGroupCondition taskGroupCondition) {
        super(inputParam, taskStatusChangeListener, taskGroupCondition);
    }

    public ReverseEventSubTask(ReverseEventSubTaskInputParam inputParam, ITaskStatusChangeListener taskStatusChangeListener) {
        super(inputParam, taskStatusChangeListener);
    }

    public ReverseEventSubTask(ReverseEventSubTaskInputParam inputParam) {
        super(inputParam);
    }

    @Override
    protected void initialization() {
        super.initialization();
        // The parent's taskResult is replaced with the typed output after the parent's own
        // initialization runs, so doTaskJob can call setMaps, setBillType and setIds on it.
        taskResult = new ReverseEventSubTaskOutputParam();
    }

    @Override
    protected ReverseEventSubTaskOutputParam doTaskJob() throws Exception {
        long requestId = this.getInputParam().getRequestId();
        Object[] typeAndBillIds = ReverseBillDataTaskDaoImpl.getBillTypeAndBillIds(requestId);
        // A null array, or a null bill type at index 0, means no data for this request. The group
        // condition is cancelled with true and the fresh, empty result is returned.
        if (null == typeAndBillIds || null == typeAndBillIds[0]){
            this.getTaskGroupCondition().cancel(true);
            return taskResult;
        }
        // Index 0 holds the bill type and index 1 the source bill id set, in the layout
        // getBillTypeAndBillIds returns.
        String billType = String.valueOf(typeAndBillIds[0]);
        Set<Long> srcBillIds = (Set<Long>)typeAndBillIds[1];

        logger.info("ReverseEventSubTask billType:{}, srcBillIds:{}", billType, srcBillIds);
        Map<Long, Long>[] maps = ReverseBillDataTaskDaoImpl.saveReverseEvent(billType, srcBillIds, requestId);

        taskResult.setMaps(maps);
        taskResult.setBillType(billType);
        taskResult.setIds(srcBillIds);
        return taskResult;
    }

}
