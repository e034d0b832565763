/*
 * One link in a chain of voucher push services. doPushData runs this link's doAction and then its
 * pollingTask with the shared context, and then hands the same context to the next link, so the
 * links run in construction order until one has no successor. addLogDetail lets subclasses write a
 * message both to their logger and, for GL push contexts that have a job context, to the
 * background task log.
 */
package kd.fi.v2.fah.voucherprocess.service;

import kd.bos.logging.Log;
import kd.fi.v2.fah.job.IFahJobContext;
import kd.fi.v2.fah.models.context.GLTaskVoucherPushContext;
import kd.fi.v2.fah.models.context.ITaskVoucherPushContext;

/**
 * 接口凭证推送链上的一个服务：doPushData 先执行本服务的 doAction，再执行 pollingTask，然后交给链上的下一个服务
 */
public abstract class AbstractVoucherDataPushService {

    /**
     * 链上的下一个服务，为null时本服务是链尾
     */
    private AbstractVoucherDataPushService next;

    public AbstractVoucherDataPushService(AbstractVoucherDataPushService next) {
        this.next = next;
    }

    public AbstractVoucherDataPushService() {
    }

    /**
     * The recursion walks the rest of the chain with the same context; an exception in any step
     * stops every later link.
     */
    public void doPushData(ITaskVoucherPushContext context) {
        doAction(context);
        // Runs after doAction, so it advances past the batch this link has just handled.
        pollingTask(context);
        if (next != null) {
            next.doPushData(context);
        }
    }

    /**
     * 本服务对当前批次数据的处理
     */
    public abstract void doAction(ITaskVoucherPushContext context);

    /**
     * 处理后的推进：如从待处理数据中移去本批次
     */
    public abstract void pollingTask(ITaskVoucherPushContext context);

    /**
     * 写日志，任务有后台日志时同时写入其明细
     */
    protected void addLogDetail(String msg, Log logger, ITaskVoucherPushContext context) {
        logger.info(msg);
        // Only a GL push context carries a job context; for any other context, or when it has
        // none, the message goes only to the logger.
        IFahJobContext fahJobContext = context instanceof GLTaskVoucherPushContext ? ((GLTaskVoucherPushContext) context).getFahJobContext() : null;
        if (fahJobContext != null) {
            fahJobContext.getFahBgTaskLogger().addDetailEntry(msg);
        }
    }
}
