/*
 * Groups the per-dimension compilers in a linked map keyed by dimension code, kept in insertion
 * order; TplEntryCompiler holds three separate instances and fills each one in place.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.fi.ai.mservice.builder.compiler.AcctItemCompiler;

/**
 * 维度(核算维度、业务维度、主表核算维度)的取值：每个维度一个取值编译器
 */
public class AsstGetHandle extends AbstractGetValueHandle<Long> {

    private final Map<String, AcctItemCompiler> acctItemCompilers = new LinkedHashMap<>();

    /**
     * 维度编码 -> 该维度的取值编译器
     */
    public Map<String, AcctItemCompiler> getAcctItemCompilers() {
        return acctItemCompilers;
    }
}
