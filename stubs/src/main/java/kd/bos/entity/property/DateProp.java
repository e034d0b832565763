// Stands in for the host platform's class: a date field.
package kd.bos.entity.property;

import java.util.Date;

public class DateProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    public DateProp() {
        setPropertyType(Date.class);
    }
}
