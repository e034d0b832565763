/*
 * Parses a formula once into the names of the functions it calls, then records those names for
 * each data row so they can be computed in batches. Call matchBatchFunction for a row before
 * getBatchFunctions reads that row's set. funcNames is parsed on the first match and reused after
 * that. Rows are told apart by object identity, not by equals.
 */
package kd.fi.ai.mservice.builder.getvaluemode;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.function.UDFunctionVisitor;
import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDBizException;
import kd.bos.formula.FormulaEngine;

/**
 * 公式取值：值由公式算出。公式调用的函数按数据行批量计算，匹配函数时逐行记下该行要批量计算的函数。
 *
 * @param <T> 公式结果的类型
 */
public class FormulaMode<T> implements IGetValueMode<T> {

    private final String formula;

    /** 公式调用的函数，首次匹配时解析 */
    private Set<String> funcNames;

    /** 数据行 -> 该行要批量计算的函数 */
    private final Map<DynamicObject, Set<String>> batchFunctions = new IdentityHashMap<>();

    public FormulaMode(String formula) {
        this.formula = formula;
    }

    /**
     * 记下该数据行要批量计算的函数：公式调用的全部函数；公式不调用函数(或为空)时不记。
     *
     * @param fldProperties 数据行的字段，批量计算时按它们读取函数的参数
     * @param sourceRow 数据行
     */
    public void matchBatchFunction(Map<String, DynamicProperty> fldProperties, DynamicObject sourceRow) {
        Set<String> names = getFuncNames();
        if (!names.isEmpty()) {
            // Repeated matches of one row merge into a single ordered set, with no duplicates.
            batchFunctions.computeIfAbsent(sourceRow, row -> new LinkedHashSet<>()).addAll(names);
        }
    }

    /**
     * 为该数据行匹配到的批量计算函数
     */
    public Set<String> getBatchFunctions(DynamicObject sourceRow) {
        // Returns the stored set itself, or an empty immutable set for a row that was never
        // matched.
        return batchFunctions.getOrDefault(sourceRow, Collections.emptySet());
    }

    private Set<String> getFuncNames() {
        if (funcNames == null) {
            if (StringUtils.isBlank(formula)) {
                // Blank text parses to no names, so no row gets any functions.
                funcNames = Collections.emptySet();
            } else {
                try {
                    UDFunctionVisitor visitor = new UDFunctionVisitor();
                    FormulaEngine.parseFormula(formula).accept(visitor);
                    funcNames = visitor.getFuncNames();
                } catch (RuntimeException exp) {
                    // On failure funcNames stays null, so the next match parses again and fails
                    // again. The message starts with the formula text.
                    throw new KDBizException(exp, BosErrorCode.expressionParseFailed, formula + "  " + String.format(
                            ResManager.loadKDString("表达式解析出错：“%s”。", "FormulaMode_0", "fi-ai-mservice"), exp.getMessage()));
                }
            }
        }
        return funcNames;
    }
}
