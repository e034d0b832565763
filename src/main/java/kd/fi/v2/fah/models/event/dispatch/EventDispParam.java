/*
 * Immutable record of one match field in a dispatch scheme's value zone for one organization. The
 * fields are package-private and final. paramField and valueZone have no getters, so only classes
 * in this package can read them.
 */
package kd.fi.v2.fah.models.event.dispatch;

/**
 * 分发方案的值域参数：某组织在某值域下的一个匹配字段及其值来源
 */
public class EventDispParam {

    /**
     * 匹配字段在值域参数中的顺序，从1开始
     */
    final int seq;

    /**
     * 匹配字段，规则表中的列，如 ftxtattr1
     */
    final String paramField;

    /**
     * 组织
     */
    final Long orgId;

    /**
     * 值来源，单据上的字段标识，如 material.number
     */
    final String paramValueSource;

    /**
     * 值来源名称
     */
    final String paramValueSourceName;

    /**
     * 值域
     */
    final String valueZone;

    /**
     * orgId is a boxed Long stored as passed, so it may be null.
     */
    public EventDispParam(int seq, String paramField, Long orgId, String paramValueSource, String paramValueSourceName,
                          String valueZone) {
        this.seq = seq;
        this.paramField = paramField;
        this.orgId = orgId;
        this.paramValueSource = paramValueSource;
        this.paramValueSourceName = paramValueSourceName;
        this.valueZone = valueZone;
    }

    public int getSeq() {
        return seq;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getParamValueSource() {
        return paramValueSource;
    }

    public String getParamValueSourceName() {
        return paramValueSourceName;
    }
}
