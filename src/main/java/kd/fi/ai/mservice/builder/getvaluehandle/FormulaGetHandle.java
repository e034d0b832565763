/*
 * Generic formula handler whose type parameter names the value type; it stores one formula, which
 * may be null, and forwards row matching to that formula.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;

/**
 * 按公式取值
 */
public class FormulaGetHandle<T> extends AbstractGetValueHandle<T> {

    /** 公式；未设置公式时为 null */
    private final FormulaMode<T> formulaMode;

    public FormulaGetHandle(FormulaMode<T> formulaMode) {
        this.formulaMode = formulaMode;
    }

    public FormulaMode<T> getFormulaMode() {
        return formulaMode;
    }

    /**
     * 为数据行匹配公式的批量计算函数
     */
    public void matchFunction(Map<String, DynamicProperty> fldProperties, DynamicObject sourceRow) {
        // This guard lets the null-formula defaults in TplCompiler and TplEntryCompiler be matched
        // against rows with no effect.
        if (formulaMode != null) {
            formulaMode.matchBatchFunction(fldProperties, sourceRow);
        }
    }
}
