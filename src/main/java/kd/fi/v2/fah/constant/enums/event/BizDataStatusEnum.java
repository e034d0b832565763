/*
 * Holds the status codes "1" to "3" for generating business dimension data; only the conversion
 * from constant to code is provided.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 业务维度数据的生成状态：事件头 fbizdatastatus、事件行 fbizlinestatus
 */
public enum BizDataStatusEnum {
    /**
     * 无需生成
     */
    NO_NEED("1"),
    /**
     * 生成成功
     */
    SUCCESS("2"),
    /**
     * 生成失败
     */
    FAIL("3");

    private final String code;

    BizDataStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
