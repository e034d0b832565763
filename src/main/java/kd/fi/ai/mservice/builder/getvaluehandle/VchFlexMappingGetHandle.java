/*
 * Holds one formula mode for each input of a flex mapping. For a data row, it has every input
 * record the batch functions its formula calls.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.fi.ai.mservice.builder.getvaluemode.FormulaMode;

/**
 * 弹性映射取值：映射的各输入由公式算出
 */
public class VchFlexMappingGetHandle extends AbstractGetValueHandle<Long> {

    private final List<FormulaMode<Object>> inputModes;

    public VchFlexMappingGetHandle(List<FormulaMode<Object>> inputModes) {
        this.inputModes = inputModes;
    }

    /**
     * 为数据行匹配各输入公式的批量计算函数
     */
    public void matchFunction(Map<String, DynamicProperty> fldProperties, DynamicObject sourceRow) {
        // Each input records against the same row object, in list order. The list must not be
        // null, or the loop throws a NullPointerException.
        for (FormulaMode<Object> inputMode : inputModes) {
            inputMode.matchBatchFunction(fldProperties, sourceRow);
        }
    }
}
