// Stands in for the host platform's class: one row of a bill in the link tracker (its table, bill id and row id).
package kd.bos.entity.botp.runtime;

import java.io.Serializable;

public class BFRowId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long tableId;
    private final Long billId;
    private final Long entryId;

    public BFRowId(Long tableId, Long billId, Long entryId) {
        this.tableId = tableId;
        this.billId = billId;
        this.entryId = entryId;
    }

    public Long getTableId() {
        return tableId;
    }

    /**
     * The row's id in its table (the bill id when the table is the bill's head).
     */
    public Long getEntryId() {
        return entryId;
    }
}
