package kd.fi.v2.fah.event.mservice.service;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.db.DB;
import kd.fi.v2.fah.constant.FAHCommonConstant;

/**
 * Events and XLA of the sample bill type as the XLA step writes them: one XLA per event, in the sample book (GAAP
 * purpose, group/merge rule 7001), debit receivable and credit revenue of one amount; and reading rows back.
 */
final class VoucherTestData {

    private VoucherTestData() {
    }

    /**
     * An event of a bill and its XLA (id xlaId, lines xlaId + 1 and + 2) booked on the given day, in the given request.
     */
    static void eventAndXla(long eventId, long xlaId, long billId, long requestId, String bookedDate, int amount) {
        exec("insert into t_fah_event_header (fid, fnumber, fsrc_billtype, fsrc_billid, fsrc_billno, freversestatus, fispreview, "
                + "frequestid) values (?, ?, 'sample_bill', ?, ?, '0', '0', ?)", eventId, "EV-" + eventId, billId, "AR-" + billId, requestId);
        exec("insert into t_fah_ae_headers (fid, fsrc_billtype, fsrc_billid, fsrc_billno, fsrceventid, frequestid, fmergeruleid, "
                + "facctpurposeid, forgid, fbookid, fbooktypeid, fperiodid, ftypeid, fbookeddate, fbizdate, floc_currencyid, floc_debitamt, "
                + "floc_creditamt, fdescription, freversestatus) values (?, 'sample_bill', ?, ?, ?, ?, 7001, 6101, 100001, 6061, 6021, 6011, "
                + "6091, ?, ?, 1, ?, ?, 'sale', '0')", xlaId, billId, "AR-" + billId, eventId, requestId, Date.valueOf(bookedDate),
                Date.valueOf(bookedDate), amount, amount);
        String line = "insert into t_fah_ae_lines (fentryid, fid, fseq, faccountid, fcurrencyid, fdescription, fbusinessnum, fneedmerge, "
                + "flocal_exchangerate, fentrydc, fori_debit, flocal_debit, fori_credit, flocal_credit) values (?, ?, ?, ?, 1, 'sale', ' ', '1', 1, ?, ?, ?, ?, ?)";
        exec(line, xlaId + 1, xlaId, 1, 6081, 1, amount, amount, 0, 0);
        exec(line, xlaId + 2, xlaId, 2, 6082, -1, 0, 0, amount, amount);
    }

    static void exec(String sql, Object... params) {
        DB.execute(FAHCommonConstant.AI, sql, params);
    }

    /**
     * The rows of the query, amounts as whole numbers.
     */
    static List<List<Object>> rows(String sql, Object... params) {
        List<List<Object>> rows = new ArrayList<>();
        try (DataSet ds = DB.queryDataSet("test", FAHCommonConstant.AI, sql, params)) {
            while (ds.hasNext()) {
                Row row = ds.next();
                List<Object> values = new ArrayList<>();
                for (int i = 0; i < ds.getColumnLabels().size(); i++) {
                    Object value = row.get(i);
                    values.add(value instanceof BigDecimal ? (Object) ((BigDecimal) value).longValueExact() : value);
                }
                rows.add(values);
            }
        }
        return rows;
    }
}
