// Stands in for the host platform's class: one part of a code rule: a constant ("1"), a date field ("2"),
// a text field ("8") or the serial number ("16").
package kd.bos.coderule.api;

import java.io.Serializable;

public class CodeRuleEntryInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attributeType;
    private final String valueAtribute;
    private final String format;
    private final int length;

    public CodeRuleEntryInfo(String attributeType, String valueAtribute, String format, int length) {
        this.attributeType = attributeType;
        this.valueAtribute = valueAtribute;
        this.format = format;
        this.length = length;
    }

    public String getAttributeType() {
        return attributeType;
    }

    public String getValueAtribute() {
        return valueAtribute;
    }

    public String getFormat() {
        return format;
    }

    public int getLength() {
        return length;
    }
}
