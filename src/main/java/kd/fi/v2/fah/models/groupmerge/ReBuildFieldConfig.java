/*
 * Holds one recalculation setting for a voucher header field, and every field is final and set
 * only in the constructor. getSetType tells a fixed value apart from a selection rule.
 * getSetSelectType names the rule, and getValue hands back the stored setting text unchanged.
 */
package kd.fi.v2.fah.models.groupmerge;

import java.io.Serializable;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetSelectEnum;
import kd.fi.v2.fah.constant.enums.event.VchValueSetTypeEnum;

/**
 * 凭证头字段重算规则的一行(制单人、附件数、记账日期或业务日期)：合并多张分录凭证时该字段如何取值
 */
public class ReBuildFieldConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 取值方式：固定值或按规则从来源数据中选取
     */
    private final VchValueSetTypeEnum setType;

    /**
     * 选取规则，如第一条、最后一条、最早日期
     */
    private final VchValueSetSelectEnum setSelectType;

    private final DataValueTypeEnum dataType;

    /**
     * 重算的凭证头字段：creator、attachment、bookdate、bizdate
     */
    private final String srcFieldKey;

    private final boolean enabled;

    /**
     * 设置值：选取规则的编码，固定值时为该值本身(如制单人ID)
     */
    private final String fieldSetVal;

    /**
     * 设置值的显示文本
     */
    private final String fieldSet;

    public ReBuildFieldConfig(VchValueSetTypeEnum setType, VchValueSetSelectEnum setSelectType, DataValueTypeEnum dataType,
                              String srcFieldKey, Boolean enabled, String fieldSetVal, String fieldSet) {
        this.setType = setType;
        this.setSelectType = setSelectType;
        this.dataType = dataType;
        this.srcFieldKey = srcFieldKey;
        // A null argument and FALSE both become false, so the stored flag is never null. For
        // example, passing null makes isEnabled return false.
        this.enabled = Boolean.TRUE.equals(enabled);
        this.fieldSetVal = fieldSetVal;
        this.fieldSet = fieldSet;
    }

    public VchValueSetTypeEnum getSetType() {
        return setType;
    }

    public VchValueSetSelectEnum getSetSelectType() {
        return setSelectType;
    }

    /**
     * 固定值取值方式下的值
     */
    public Object getValue() {
        // Returns the setting string as it is, with no conversion by dataType. For a fixed
        // creator, the result is the ID as text, not a Long.
        return fieldSetVal;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
