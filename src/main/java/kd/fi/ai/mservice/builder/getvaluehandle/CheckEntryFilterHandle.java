/*
 * Wraps an optional filter condition and is used both for entry filters and for template
 * applicability.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.fi.ai.mservice.builder.getvaluemode.ConditionMode;

/**
 * 筛选条件(分录筛选条件、模板适用条件)：条件成立的数据行才生成
 */
public class CheckEntryFilterHandle extends AbstractGetValueHandle<Boolean> {

    /** 筛选条件；未设置时为 null */
    private final ConditionMode filterMode;

    public CheckEntryFilterHandle(ConditionMode filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * 为数据行匹配筛选条件的批量计算函数
     */
    public void matchFunction(Map<String, DynamicProperty> fldProperties, DynamicObject sourceRow) {
        // A null mode means no filter is set, so nothing is matched; TplCompiler and
        // TplEntryCompiler start from this null-filter handler.
        if (filterMode != null) {
            filterMode.matchBatchFunction(fldProperties, sourceRow);
        }
    }
}
