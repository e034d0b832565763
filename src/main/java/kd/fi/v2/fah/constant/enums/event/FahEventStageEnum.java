/*
 * Holds the stage codes "1" to "4", which rise with declaration order, so ordinal() plus one
 * equals the numeric code; for example CREATING_SL is ordinal 2 with code "3".
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件头的生成阶段(t_fah_event_header.fcreatestage)，按处理先后排列
 */
public enum FahEventStageEnum {
    /**
     * 生成事件头
     */
    CREATING_EVENT_HEAD("1"),
    /**
     * 生成事件行
     */
    CREATING_EVENT_LINE("2"),
    /**
     * 生成分录(XLA)
     */
    CREATING_SL("3"),
    /**
     * 生成总账凭证
     */
    CREATING_GL("4");

    private final String stage;

    FahEventStageEnum(String stage) {
        this.stage = stage;
    }

    public String getStage() {
        return stage;
    }
}
