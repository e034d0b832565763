/*
 * Holds, for one source bill type, the braced merge-field expression and its display text. The
 * expression is kept as entered and is not parsed here, so {billno}{org.number} stays a single
 * string.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.io.Serializable;

/**
 * 分组合并规则的业务单据合并字段：某一来源单据类型参与凭证合并的字段
 */
public class CustomMergeFieldConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 来源单据类型
     */
    private String srcBillType;

    /**
     * 合并字段，每个字段写作 {字段}，如 {billno}{org.number}
     */
    private String customField;

    /**
     * 合并字段的显示名称
     */
    private String customFieldDesc;

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public void setCustomFieldDesc(String customFieldDesc) {
        this.customFieldDesc = customFieldDesc;
    }
}
