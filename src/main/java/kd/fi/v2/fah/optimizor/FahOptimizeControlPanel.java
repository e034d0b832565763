/*
 * Reads tuning numbers from system parameters on every call, with no caching. Each value falls
 * back to 1000 when the parameter is absent.
 */
package kd.fi.v2.fah.optimizor;

import kd.fi.ai.util.SysParamConfig;

/**
 * 核算引擎的性能调节参数，取自系统参数
 */
public class FahOptimizeControlPanel {

    /**
     * 大单的事件行(分录)数：超过它的事件、分录凭证单独分批处理
     */
    public static int getBigEntrySize() {
        // Integer.parseInt throws NumberFormatException when the configured text is not a plain
        // integer, for example when it has surrounding spaces.
        return Integer.parseInt(SysParamConfig.get("fah.evt.bigEntrySize", "1000"));
    }

    /**
     * 一批推送总账的凭证数上限
     */
    public static int putVoucherMaxSizeData() {
        return Integer.parseInt(SysParamConfig.get("fah.vch.pushVoucherMaxSize", "1000"));
    }

    /**
     * 凭证分录预先写入数据库时一批的条数
     */
    public static int preSaveDBEntrySize() {
        return Integer.parseInt(SysParamConfig.get("fah.vch.preSaveDBEntrySize", "1000"));
    }
}
