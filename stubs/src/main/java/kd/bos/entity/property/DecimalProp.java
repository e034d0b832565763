// Stands in for the host platform's class: a decimal field.
package kd.bos.entity.property;

import java.math.BigDecimal;

public class DecimalProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    public DecimalProp() {
        setPropertyType(BigDecimal.class);
    }

    @Override
    public Object getDefaultValue() {
        return BigDecimal.ZERO;
    }
}
