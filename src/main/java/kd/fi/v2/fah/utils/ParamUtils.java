/*
 * Reads a boolean system parameter; an unset parameter counts as false.
 */
package kd.fi.v2.fah.utils;

import kd.fi.ai.util.SysParamConfig;

/**
 * 系统参数
 */
public class ParamUtils {

    /**
     * 数据模型中数值字段是否必须必录
     */
    public static boolean isMustInput() {
        return Boolean.parseBoolean(SysParamConfig.get("fah.datamodel.decimal.mustInput", "false"));
    }
}
