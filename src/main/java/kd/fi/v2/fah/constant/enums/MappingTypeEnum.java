package kd.fi.v2.fah.constant.enums;

/**
 * 取值的映射方式
 */
public enum MappingTypeEnum {
    /**
     * 值集映射：按映射规则把输入的值映射为目标值
     */
    VAL_MAP
}
