/*
 * Describes a registered source bill type: its bill type code, the bill statuses enabled for
 * processing, and an array of registered field codes. Slots 0 and 1 of that array hold the
 * organisation field and the date field.
 */
package kd.fi.v2.fah.models.register;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 已登记的源单类型：单据类型、可处理的单据状态和登记的字段
 */
public class RegisterBillType implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 登记字段中组织字段的位置
     */
    public static final int IDX_Org_Field = 0;

    /**
     * 登记字段中日期字段的位置
     */
    public static final int IDX_Date_Field = 1;

    private String billType;

    private Set<String> enabledBillStatus;

    private String[] registerFieldNumbers;

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setEnabledBillStatus(Set<String> enabledBillStatus) {
        this.enabledBillStatus = enabledBillStatus;
    }

    public void setRegisterFieldNumbers(String[] registerFieldNumbers) {
        this.registerFieldNumbers = registerFieldNumbers;
    }

    /**
     * 登记字段，idx 取 IDX_Org_Field、IDX_Date_Field
     */
    public String getRegisterFieldName(int idx) {
        // Requires setRegisterFieldNumbers to have been called with an array longer than idx.
        // Otherwise this throws a NullPointerException or an ArrayIndexOutOfBoundsException, for
        // example for idx 1 on a one-element array.
        return registerFieldNumbers[idx];
    }

    /**
     * 状态集合和字段数组都复制一份，副本的修改不影响原对象
     */
    @Override
    public RegisterBillType clone() {
        try {
            // super.clone shares billType, which is a String, and at first also shares the status
            // set and the field array. The next two lines replace that set and array.
            RegisterBillType copy = (RegisterBillType) super.clone();
            copy.enabledBillStatus = enabledBillStatus == null ? null : new HashSet<>(enabledBillStatus);
            copy.registerFieldNumbers = registerFieldNumbers == null ? null : registerFieldNumbers.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this exception is wrapped as unchecked and clone
            // declares no checked exception.
            throw new IllegalStateException(e);
        }
    }
}
