/*
 * Writes one request's background-task log through direct database inserts and updates.
 * createNewTask inserts the header row in processing state. Each addDetailEntry or
 * addDetailEntryErr call inserts one detail row under the same request id with the next sequence
 * number. updateTaskToEnd marks the header completed, and the two static helpers only format
 * message text.
 */
package kd.fi.v2.fah.log;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.DB;
import kd.bos.instance.Instance;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.task.BackgroundTaskTypeEnum;
import kd.fi.v2.fah.dto.AbstractBaseDTOCollection;
import kd.fi.v2.fah.dto.autogen.FahBgTaskLogDTOs;
import kd.fi.v2.fah.dto.autogen.FahBgTaskLogDetailDTOs;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 请求的后台任务日志：任务头写入 t_fah_bgtask_log，明细逐条写入 t_fah_bgtask_log_detail，fid 均为请求ID
 */
public class FahBgTaskLogger {

    /**
     * fmsg 列保存的最大长度，全文另存 fmsg_tag
     */
    private static final int MSG_MAX_LENGTH = 255;

    /**
     * logSizeOrDetail 列出全部元素的最大元素数，更多时只给出数量
     */
    private static final int DETAIL_MAX_SIZE = 20;

    /**
     * 日志所属的请求ID
     */
    protected Long requestId;

    /**
     * 后台任务类型
     */
    protected BackgroundTaskTypeEnum taskType;

    /**
     * Sequence for detail rows, where the first detail gets 1. Because it is atomic, concurrent
     * calls on one logger get distinct numbers, but a new logger for the same request starts again
     * at 1.
     */
    protected final AtomicInteger detailSeq = new AtomicInteger(0);

    public FahBgTaskLogger(Long requestId, BackgroundTaskTypeEnum taskType) {
        this.requestId = requestId;
        this.taskType = taskType;
    }

    /**
     * 在消息前加上所在集群与时间，如 "[local 2026-12-01 10:00:00] msg"
     */
    public static String appendPrefixInfo(String msg) {
        // A new SimpleDateFormat is made on each call, because that class is not thread-safe to
        // share.
        return "[" + Instance.getClusterName() + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + msg;
    }

    /**
     * 集合的日志文本：不多于 DETAIL_MAX_SIZE 个元素时列出全部元素，否则只给出数量，如 "size: 1000"
     */
    public static String logSizeOrDetail(Collection<?> data) {
        if (data == null) {
            return "null";
        }
        // For example, 20 elements print through the collection's toString, while 21 give "size:
        // 21".
        return data.size() <= DETAIL_MAX_SIZE ? String.valueOf(data) : "size: " + data.size();
    }

    /**
     * 登记本请求的后台任务，状态为处理中
     */
    public void createNewTask() {
        FahBgTaskLogDTOs task = new FahBgTaskLogDTOs(1);
        task.moveToNextParamRow();
        task.setid(requestId);
        task.setTaskType(taskType.name());
        // The task type's enum name is used as both the type and the name.
        task.setTaskName(taskType.name());
        task.setCreatorId(UserServiceHelper.getCurrentUserId());
        task.setCreateTime(new Date());
        task.setTaskStatus(TaskStatusEnum.PROCESSING.getCharCode());
        insert(task);
    }

    /**
     * 后台任务结束：状态改为已完成，记下完成时间
     */
    public void updateTaskToEnd() {
        // Matches the header by fid; if createNewTask never ran for this request id, no row is
        // updated.
        DB.execute(FAHCommonConstant.AI, "update t_fah_bgtask_log set ftaskstatus = ?, fcomptime = ? where fid = ?",
                new Object[] {TaskStatusEnum.COMPLETED.getStringValue(), new Date(), requestId});
    }

    /**
     * 记录一条信息明细，步骤状态为处理中
     */
    public void addDetailEntry(String msg) {
        addDetail(msg, LogLevelEnum.Info, TaskStatusEnum.PROCESSING);
    }

    /**
     * 记录一条错误明细，步骤状态为失败
     */
    public void addDetailEntryErr(String msg) {
        addDetail(msg, LogLevelEnum.Error, TaskStatusEnum.FAILURE);
    }

    protected void addDetail(String msg, LogLevelEnum logLevel, TaskStatusEnum stepStatus) {
        FahBgTaskLogDetailDTOs detail = new FahBgTaskLogDetailDTOs(1);
        detail.moveToNextParamRow();
        detail.setid(requestId);
        detail.setEntryId(DB.genLongId("t_fah_bgtask_log_detail"));
        detail.setSeq(detailSeq.incrementAndGet());
        detail.setLogLevel(logLevel.getCharCode());
        detail.setTaskStepStatus(stepStatus.getCharCode());
        // msg must not be null. A 300-character message stores its first 255 characters in fmsg
        // and all 300 in fmsg_tag.
        detail.setMsg(msg.length() > MSG_MAX_LENGTH ? msg.substring(0, MSG_MAX_LENGTH) : msg);
        detail.setMsg_tag(msg);
        insert(detail);
    }

    private static void insert(AbstractBaseDTOCollection dtos) {
        // Runs the DTO's insert statement once for each batch of parameter rows it yields.
        for (Iterator<List<Object[]>> rows = dtos.getSqlParams(1); rows.hasNext(); ) {
            DB.executeBatch(FAHCommonConstant.AI, dtos.buildSqlStatement(), rows.next());
        }
    }
}
