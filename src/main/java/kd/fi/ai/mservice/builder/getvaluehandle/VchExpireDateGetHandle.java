/*
 * Keeps the date value's modes in a list that starts empty; callers fill it through the list that
 * the getter returns.
 */
package kd.fi.ai.mservice.builder.getvaluehandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日期取值(到期日、记账日期、业务日期)：按条件或按公式取得
 */
public class VchExpireDateGetHandle extends AbstractGetValueHandle<Date> {

    /** 取值方式：条件(ConditionMode)或公式(FormulaMode) */
    private final List<Object> conditionModes = new ArrayList<>();

    public List<Object> getConditionModes() {
        return conditionModes;
    }
}
