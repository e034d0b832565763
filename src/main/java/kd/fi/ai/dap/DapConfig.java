/*
 * Immutable setting for one bill and event class, built by DapCache from one ai_dapconfig row and
 * kept in its cache.
 */
package kd.fi.ai.dap;

/**
 * 会计平台配置：一种源单在一个事件类别下的凭证生成设置
 */
public class DapConfig {

    /** 是否延后生成业务凭证 */
    private final boolean delaybuildevent;

    public DapConfig(boolean delaybuildevent) {
        this.delaybuildevent = delaybuildevent;
    }

    public boolean isDelaybuildevent() {
        return delaybuildevent;
    }
}
