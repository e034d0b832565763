/*
 * Holds one text formula mode and forwards row matching to it, so the formula's batch functions
 * are recorded for each data row.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;

/**
 * 由公式拼出的文本(摘要、业务编号、参考信息、公共字段)
 */
public class TextGetHandle extends AbstractGetValueHandle<String> {

    /** 文本公式；未设置时为 null */
    private final FormulaMode<String> formulaMode;

    public TextGetHandle(FormulaMode<String> formulaMode) {
        this.formulaMode = formulaMode;
    }

    /**
     * 为数据行匹配文本公式的批量计算函数
     */
    public void matchBatchFunction(Map<String, DynamicProperty> fldProperties, DynamicObject sourceRow) {
        // With no formula set, matching does nothing and the row gets no batch functions.
        if (formulaMode != null) {
            formulaMode.matchBatchFunction(fldProperties, sourceRow);
        }
    }
}
