/*
 * Gives each value type two lookups: the data type code it has on the dimension type side, and the
 * flex column prefix used to store it. The static methods resolve a type either from a stored name
 * or from such a code.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 数据值类型
 */
public enum DataValueTypeEnum {
    BaseProp("1", "BDAttr"),
    AssistProp("2", "AsstAttr"),
    String("3", "TxtAttr"),
    /**
     * Int has no dimension type code, so getEnumByAsstActType never returns it; it shares the
     * NumAttr prefix with Decimal.
     */
    Int(null, "NumAttr"),
    Decimal("5", "NumAttr"),
    Date("6", "DateAttr"),
    Bool("4", "CharAttr");

    /**
     * 维度类型(ai_asstacttype)的数据类型编码，没有对应的为null
     */
    private final java.lang.String asstActType;

    /**
     * 弹性列的前缀，按存储方式分：文本、日期、数值各一类
     */
    private final java.lang.String flexColumnPrefix;

    DataValueTypeEnum(java.lang.String asstActType, java.lang.String flexColumnPrefix) {
        this.asstActType = asstActType;
        this.flexColumnPrefix = flexColumnPrefix;
    }

    public java.lang.String getFlexColumnPrefix() {
        return flexColumnPrefix;
    }

    /**
     * 按名称取值类型(如凭证头重算规则的 fdatatype)，没有对应名称时返回null
     */
    public static DataValueTypeEnum getEnum(java.lang.String name) {
        for (DataValueTypeEnum value : values()) {
            // Matches the exact constant name, case-sensitive: "Decimal" resolves, while "decimal"
            // or null gives null.
            if (value.name().equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * 按维度类型的数据类型编码取值类型，没有对应编码时返回null
     */
    public static DataValueTypeEnum getEnumByAsstActType(java.lang.String asstActType) {
        for (DataValueTypeEnum value : values()) {
            // Constants with a null code are skipped, so a null argument also ends in null; for
            // example "5" yields Decimal and "4" yields Bool.
            if (value.asstActType != null && value.asstActType.equals(asstActType)) {
                return value;
            }
        }
        return null;
    }
}
