/*
 * Wraps one dimension's compiled value handler, stored unchecked; AsstGetHandle and
 * ComAssistGetHandle map dimension codes to these wrappers.
 */
package kd.fi.ai.mservice.builder.compiler;

import kd.fi.ai.mservice.builder.getvaluehandle.AbstractGetValueHandle;

/**
 * 一个维度的取值编译结果
 */
public class AcctItemCompiler {

    /** 按该维度的取值方式编译出的处理器 */
    private final AbstractGetValueHandle<?> getItemHandle;

    public AcctItemCompiler(AbstractGetValueHandle<?> getItemHandle) {
        this.getItemHandle = getItemHandle;
    }

    public AbstractGetValueHandle<?> getGetItemHandle() {
        return getItemHandle;
    }
}
