/*
 * Immutable description of one dispatch condition field: its order, name, the bill field it reads
 * and the alias of its value in query results. seq and valueSource have no getters, so only
 * classes in this package can read them.
 */
package kd.fi.v2.fah.models.event.dispatch;

/**
 * 分发条件字段：取值来源字段及其在查询结果中的别名
 */
public class ConditionField {

    /**
     * 序号
     */
    final int seq;

    /**
     * 字段名称
     */
    final String fieldName;

    /**
     * 值来源，单据上的字段标识，如 material.number
     */
    final String valueSource;

    /**
     * 查询别名，如 f1
     */
    final String alias;

    public ConditionField(int seq, String fieldName, String valueSource, String alias) {
        this.seq = seq;
        this.fieldName = fieldName;
        this.valueSource = valueSource;
        this.alias = alias;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getAlias() {
        return alias;
    }
}
