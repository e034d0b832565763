package kd.fi.v2.fah.constant.enums;

/**
 * 数据值类型
 */
public enum DataValueTypeEnum {
    BaseProp,
    AssistProp,
    String,
    Int,
    Decimal,
    Date,
    Bool;
}
