// Stands in for the host platform's class: a bill status field with its statuses.
package kd.bos.entity.property;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.LocaleString;

public class BillStatusProp extends FieldProp {

    private static final long serialVersionUID = 1L;

    private List<StatusItemPro> statusItems = new ArrayList<>();

    public BillStatusProp() {
        setPropertyType(String.class);
    }

    public List<StatusItemPro> getStatusItems() {
        return statusItems;
    }

    public static class StatusItemPro implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String statusKey;
        private final LocaleString statusName;

        public StatusItemPro(String statusKey, LocaleString statusName) {
            this.statusKey = statusKey;
            this.statusName = statusName;
        }

        public String getStatusKey() {
            return statusKey;
        }

        public LocaleString getStatusName() {
            return statusName;
        }
    }
}
