package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;

/**
 * 动态取值配置中的一项取值设置
 */
public class DynamicExtractFieldValueSet implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 取值文本：来源字段的取值路径，如 entryentity.entryamount
     */
    private String textValue;

    public String getTextValue() {
        return textValue;
    }

    public void setTextValue(String textValue) {
        this.textValue = textValue;
    }
}
