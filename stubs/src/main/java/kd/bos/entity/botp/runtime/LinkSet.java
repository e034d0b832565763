// Stands in for the host platform's class: the link set of a bill type, naming the table that tracks which source
// rows each row of the bill was made from.
package kd.bos.entity.botp.runtime;

import java.io.Serializable;

public class LinkSet implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String trackerTable;

    public LinkSet(String trackerTable) {
        this.trackerTable = trackerTable;
    }

    /**
     * The link tracker table: fid, ftbillid, fttableid, ftid (the row made), fsbillid, fstableid, fsid (its source row).
     */
    public String getTrackerTable() {
        return trackerTable;
    }
}
