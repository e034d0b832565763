// Stands in for the host platform's class: ids for new rows, from the same generator as DB.genLongIds.
package kd.bos.orm.sequence;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

public class SequenceReader {

    public SequenceReader(DBRoute route) {
    }

    /**
     * Fills the array with count new ids and gives it back.
     */
    public Long[] getSequences(Long[] ids, String tableName, int count) {
        long[] generated = DB.genLongIds(tableName, count);
        for (int i = 0; i < count; i++) {
            ids[i] = generated[i];
        }
        return ids;
    }
}
