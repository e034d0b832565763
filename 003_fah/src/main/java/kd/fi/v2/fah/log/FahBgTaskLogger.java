package kd.fi.v2.fah.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kd.bos.db.DB;
import kd.bos.instance.Instance;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.dto.autogen.FahBgTaskLogDetailDTOs;
import kd.fi.v2.fah.task.status.TaskStatusEnum;

/**
 * 请求的后台任务日志：明细逐条写入 t_fah_bgtask_log_detail，fid 为请求ID
 */
public class FahBgTaskLogger {

    /**
     * 错误明细的日志级别
     */
    private static final char LOG_LEVEL_ERROR = 'E';

    /**
     * fmsg 列保存的最大长度，全文另存 fmsg_tag
     */
    private static final int MSG_MAX_LENGTH = 255;

    /**
     * 日志所属的请求ID
     */
    protected Long requestId;

    protected final AtomicInteger detailSeq = new AtomicInteger(0);

    /**
     * 在消息前加上所在集群与时间，如 "[local 2026-12-01 10:00:00] msg"
     */
    public static String appendPrefixInfo(String msg) {
        return "[" + Instance.getClusterName() + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + msg;
    }

    /**
     * 记录一条错误明细，步骤状态为失败
     */
    public void addDetailEntryErr(String msg) {
        FahBgTaskLogDetailDTOs detail = new FahBgTaskLogDetailDTOs(1);
        detail.moveToNextParamRow();
        detail.setid(requestId);
        detail.setEntryId(DB.genLongId("t_fah_bgtask_log_detail"));
        detail.setSeq(detailSeq.incrementAndGet());
        detail.setLogLevel(LOG_LEVEL_ERROR);
        detail.setTaskStepStatus(TaskStatusEnum.FAILURE.getCharCode());
        detail.setMsg(msg.length() > MSG_MAX_LENGTH ? msg.substring(0, MSG_MAX_LENGTH) : msg);
        detail.setMsg_tag(msg);
        for (Iterator<List<Object[]>> rows = detail.getSqlParams(1); rows.hasNext(); ) {
            DB.executeBatch(FAHCommonConstant.AI, detail.buildSqlStatement(), rows.next());
        }
    }
}
