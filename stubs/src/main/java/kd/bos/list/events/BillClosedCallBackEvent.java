// Stands in for the host platform's class: a bill opened from a list has closed.
package kd.bos.list.events;

import java.util.EventObject;

public class BillClosedCallBackEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public BillClosedCallBackEvent(Object source) {
        super(source);
    }
}
