package kd.fi.v2.fah.constant.enums;

/**
 * 动态取值的取值方式，按名称保存在取值配置中
 */
public enum ExtractTypeEnum {
    /**
     * 固定值
     */
    CONSTANT_VALUE,
    /**
     * 取来源单据的字段
     */
    SOURCE_FIELD,
    /**
     * 公式(或动态文本)
     */
    EXPRESSION,
    /**
     * 按映射规则取值
     */
    MAPPING,
    /**
     * 预设字段：不设置值，由后续处理给出
     */
    PRESET_FILED
}
