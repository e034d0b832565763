/*
 * Base for condition-based handlers: it holds only the ordered, initially empty condition list,
 * which compilation fills in place through the getter; no evaluation happens here.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.ArrayList;
import java.util.List;

import kd.fi.ai.mservice.builder.getvaluemode.IGetValueMode;

/**
 * 按条件取值：依次判断各条件，取第一个成立的条件对应的值
 */
public abstract class AbstractConditionGetHandle<T> extends AbstractGetValueHandle<T> {

    private final List<IGetValueMode<Boolean>> conditionModes = new ArrayList<>();

    /**
     * 各取值的条件，按判断的先后
     */
    public List<IGetValueMode<Boolean>> getConditionModes() {
        return conditionModes;
    }
}
