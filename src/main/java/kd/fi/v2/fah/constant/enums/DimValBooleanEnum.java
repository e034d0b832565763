/*
 * Boolean dimension values are stored as the codes 1 and 0 and turned into localized display text
 * on lookup.
 */
package kd.fi.v2.fah.constant.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 布尔维度的维值：维值组合中直接存编码，不登记
 */
public enum DimValBooleanEnum {
    TRUE(1L, "是"),
    FALSE(0L, "否");

    private final Long code;
    private final String desc;

    DimValBooleanEnum(Long code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Long getCode() {
        return code;
    }

    /**
     * 编码对应的显示文本，没有对应编码时返回null
     */
    public static String getDescByCode(Long code) {
        for (DimValBooleanEnum value : values()) {
            if (value.code.equals(code)) {
                // The resource key is built from ordinal(), so TRUE loads DimValBooleanEnum_0 and
                // FALSE loads DimValBooleanEnum_1; reordering the constants changes which text
                // each code loads.
                return ResManager.loadKDString(value.desc, "DimValBooleanEnum_" + value.ordinal(), "fi-ai-common");
            }
        }
        return null;
    }
}
