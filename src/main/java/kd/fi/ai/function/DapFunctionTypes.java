/*
 * Holds one shared, initially empty FunctionTypes instance, created once at class load and
 * returned by every call to get.
 */
package kd.fi.ai.function;

import kd.bos.entity.function.FunctionTypes;

/**
 * 会计平台取值公式可调用的自定义函数库
 */
public class DapFunctionTypes {

    /**
     * 本工程没有提供自定义函数，函数库为空：公式中调用的函数都按未知函数报错
     */
    private static final FunctionTypes DAP_FUNCTION_TYPES = new FunctionTypes();

    public static FunctionTypes get() {
        return DAP_FUNCTION_TYPES;
    }
}
