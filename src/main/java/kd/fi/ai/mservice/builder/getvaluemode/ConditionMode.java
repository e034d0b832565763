/*
 * A formula mode whose formula yields a Boolean, built from condition text.
 */
package kd.fi.ai.mservice.builder.getvaluemode;

/**
 * 条件取值：结果为真或假的公式，决定一项设置是否适用(如按条件取科目、借贷方向、凭证类型、日期)
 */
public class ConditionMode extends FormulaMode<Boolean> {

    public ConditionMode(String condition) {
        super(condition);
    }
}
