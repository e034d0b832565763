/*
 * Reads fah.debug.trace on each call; only the text true, in any case, turns tracing on.
 */
package kd.fi.bd.util;

import kd.fi.ai.util.SysParamConfig;

/**
 * 调试跟踪开关：开启时各服务把明细数据(参数、操作结果)写入任务日志
 */
public class DebugTrace {

    public static boolean enable() {
        return Boolean.parseBoolean(SysParamConfig.get("fah.debug.trace", "false"));
    }
}
