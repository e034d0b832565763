/*
 * Records business operations as info-level log lines tagged with the current user.
 */
package kd.fi.v2.fah.utils;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * 业务操作日志
 */
public class OperationLogUtils {

    private static final Log logger = LogFactory.getLog(OperationLogUtils.class);

    /**
     * 记一条业务操作日志：业务对象、操作名称、操作描述及操作人
     */
    public static void addLog(String entityNumber, String operationName, String description) {
        // The line goes only to this class's logger, with the current user's id taken at call
        // time.
        logger.info("--FAH--operation log: entity={}, operation={}, user={}: {}", entityNumber, operationName,
                UserServiceHelper.getCurrentUserId(), description);
    }
}
