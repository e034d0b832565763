/*
 * Maps the event generation operation codes "1" to "5" to constants, in both directions.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件生成的操作类型，编码记入请求任务的任务类型(t_fah_request_task.ftasktype)，
 * 也是事件中心作业参数 buildeventmode 的取值
 */
public enum FahEventGenOprEnum {
    /**
     * 生成事件
     */
    CREATE_EVENT("1"),
    /**
     * 生成事件并推送总账
     */
    CREATE_EVENT_DELIVER_GL("2"),
    /**
     * 仅推送总账
     */
    DELIVER_GL("3"),
    /**
     * 生成临时事件(预览)
     */
    CREATE_TMP_EVENT("4"),
    /**
     * 冲销总账凭证、XLA和事件
     */
    REVERSE_GL_XLA_EVENT("5");

    private final String code;

    FahEventGenOprEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按编码取操作类型，编码未定义时抛出 IllegalArgumentException
     */
    public static FahEventGenOprEnum byCode(String code) {
        // Unlike the other lookups here, byCode never returns null. A null or unlisted code such
        // as "6" throws an IllegalArgumentException naming that code, so callers must pass a known
        // code.
        for (FahEventGenOprEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        throw new IllegalArgumentException("Unknown FahEventGenOprEnum code: " + code);
    }
}
