/*
 * Lists the configurable properties of a data model field, each with a stored property code and a
 * display label, and resolves a code back to its property.
 */
package kd.fi.v2.fah.constant.enums;

/**
 * 数据模型字段的属性
 */
public enum FieldPropEnum {
    /**
     * 最大长度
     */
    MAXLENGTH("maxlength", "最大长度"),
    /**
     * 小数位数
     */
    SCALE("scale", "小数位数"),
    /**
     * 默认值
     */
    DEFVALUE("defvalue", "默认值"),
    /**
     * 默认值设计
     */
    DEFVALUEDESIGN("defvaluedesign", "默认值设计"),
    /**
     * 显示格式
     */
    DISPLAY("display", "显示格式");

    private final String number;

    private final String name;

    FieldPropEnum(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the label text, not the constant name: SCALE.getName() gives the label, while
     * SCALE.name() gives "SCALE".
     */
    public String getName() {
        return name;
    }

    /**
     * 按属性编码取属性，未知编码返回null
     */
    public static FieldPropEnum getEnumByNumber(String number) {
        // For example "scale" resolves to SCALE; null or an unknown code returns null.
        for (FieldPropEnum value : values()) {
            if (value.number.equals(number)) {
                return value;
            }
        }
        return null;
    }
}
