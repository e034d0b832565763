/*
 * Same shape as AsstGetHandle but a separate type for common dimensions: a linked map from
 * dimension code to compiler, filled in place and kept in insertion order.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.fi.ai.mservice.builder.compiler.AcctItemCompiler;

/**
 * 公共维度的取值：每个维度一个取值编译器
 */
public class ComAssistGetHandle extends AbstractGetValueHandle<Long> {

    private final Map<String, AcctItemCompiler> comAssistCompilers = new LinkedHashMap<>();

    /**
     * 维度编码 -> 该维度的取值编译器
     */
    public Map<String, AcctItemCompiler> getComAssistCompilers() {
        return comAssistCompilers;
    }
}
