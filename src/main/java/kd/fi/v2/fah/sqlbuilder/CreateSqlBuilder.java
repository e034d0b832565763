/*
 * Builds a new BaseInsertSqlBuilder for one fixed table per method, covering event, XLA,
 * voucher-interface, GL voucher and event-tracker tables. Each method registers one fixed-position
 * column for every constant of a field enum, using the constant's getNumber() as the column name.
 * Five methods also pass a key-generator callback and register a primary-key column before the
 * enum columns. GL voucher lines also get one constant column. No state is shared, so callers own
 * the builder they receive.
 */
package kd.fi.v2.fah.sqlbuilder;

import kd.fi.v2.fah.constant.enums.event.FahEventHeadField;
import kd.fi.v2.fah.constant.enums.event.FahEventLineField;
import kd.fi.v2.fah.constant.enums.event.FahEventLineTmpField;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerHead;
import kd.fi.v2.fah.constant.enums.xla.FahEvtTrackerLine;
import kd.fi.v2.fah.constant.enums.xla.FahVoucherEntryIF;
import kd.fi.v2.fah.constant.enums.xla.FahVoucherIF;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadField;
import kd.fi.v2.fah.constant.enums.xla.FahXLAHeadFormalField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineField;
import kd.fi.v2.fah.constant.enums.xla.FahXLALineFormalField;
import kd.fi.v2.fah.constant.enums.xla.GLVoucherDBFields;
import kd.fi.v2.fah.constant.enums.xla.GLVoucherEntryDBFields;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * Has no fields, so a builder's columns depend only on the enum each method iterates and the
 * literals written here.
 */
public class CreateSqlBuilder {
    /**
     * No key-generator callback or PK column is registered, unlike the temporary line builders, so
     * the column set is exactly the FahEventHeadField constants.
     */
    public static BaseInsertSqlBuilder createEventHead() {
        BaseInsertSqlBuilder headBuilder = new BaseInsertSqlBuilder(null, "t_fah_event_header");
        // values() yields constants in declaration order, so reordering the enum reorders the
        // addFixPosColumn calls and thus the registered columns.
        for (FahEventHeadField field : FahEventHeadField.values()) {
            headBuilder.addFixPosColumn(field.getNumber());
        }
        return headBuilder;
    }

    /**
     * Targets the _tmp header table with FahXLAHeadField; createXLAFormalHead uses
     * t_fah_ae_headers with a separate enum, so the two column sets can differ.
     */
    public static BaseInsertSqlBuilder createXLAHead() {
        BaseInsertSqlBuilder headBuilder = new BaseInsertSqlBuilder(null, "t_fah_ae_headers_tmp");
        for (FahXLAHeadField field : FahXLAHeadField.values()) {
            headBuilder.addFixPosColumn(field.getNumber());
        }
        return headBuilder;
    }

    public static BaseInsertSqlBuilder createXLAFormalHead() {
        BaseInsertSqlBuilder headBuilder = new BaseInsertSqlBuilder(null, "t_fah_ae_headers");
        for (FahXLAHeadFormalField field : FahXLAHeadFormalField.values()) {
            headBuilder.addFixPosColumn(field.getNumber());
        }
        return headBuilder;
    }

    public static BaseInsertSqlBuilder createEventLineTmp() {
        // The lambda receives a count cnt and forwards it, with this table name, to
        // BaseSqlBuilderFactory.pkGenerator; the name is repeated literally, so renaming the table
        // means changing both strings.
        BaseInsertSqlBuilder lineBuilder = new BaseInsertSqlBuilder(null, "t_fah_event_line_tmp",
                cnt -> BaseSqlBuilderFactory.pkGenerator("t_fah_event_line_tmp", cnt));
        // Registered before the enum loop, so the fentryid key registration precedes every
        // FahEventLineTmpField column.
        lineBuilder.addPKColumn("fentryid");
        for (FahEventLineTmpField field : FahEventLineTmpField.values()) {
            lineBuilder.addFixPosColumn(field.getNumber());
        }
        return lineBuilder;
    }

    public static BaseInsertSqlBuilder createEventLine() {
        // Unlike the _tmp line builder, the permanent event line table gets no key generator and
        // no fentryid column here.
        BaseInsertSqlBuilder lineBuilder = new BaseInsertSqlBuilder(null, "t_fah_event_line");
        for (FahEventLineField field : FahEventLineField.values()) {
            lineBuilder.addFixPosColumn(field.getNumber());
        }
        return lineBuilder;
    }

    public static BaseInsertSqlBuilder createXLALine() {
        BaseInsertSqlBuilder lineBuilder = new BaseInsertSqlBuilder(null, "t_fah_ae_lines_tmp",
                cnt -> BaseSqlBuilderFactory.pkGenerator("t_fah_ae_lines_tmp", cnt));
        lineBuilder.addPKColumn("fentryid");
        for (FahXLALineField field : FahXLALineField.values()) {
            lineBuilder.addFixPosColumn(field.getNumber());
        }
        return lineBuilder;
    }

    public static BaseInsertSqlBuilder createXLAFormalLine() {
        // Formal XLA lines, unlike formal XLA headers, get a key generator and an fentryid key
        // column.
        BaseInsertSqlBuilder lineBuilder = new BaseInsertSqlBuilder(null, "t_fah_ae_lines",
                cnt -> BaseSqlBuilderFactory.pkGenerator("t_fah_ae_lines", cnt));
        lineBuilder.addPKColumn("fentryid");
        for (FahXLALineFormalField field : FahXLALineFormalField.values()) {
            lineBuilder.addFixPosColumn(field.getNumber());
        }
        return lineBuilder;
    }


    public static BaseInsertSqlBuilder createFahVoucherHead() {
        // Voucher interface head and line builders take no key generator or PK column, only their
        // enum columns.
        BaseInsertSqlBuilder fahVchBuilder = new BaseInsertSqlBuilder(null, "t_fah_voucher_if");
        for (FahVoucherIF field : FahVoucherIF.values()) {
            fahVchBuilder.addFixPosColumn(field.getNumber());
        }
        return fahVchBuilder;
    }

    public static BaseInsertSqlBuilder createFahVoucherLine() {
        BaseInsertSqlBuilder fahVchBuilder = new BaseInsertSqlBuilder(null, "t_fah_voucherentry_if");
        for (FahVoucherEntryIF field : FahVoucherEntryIF.values()) {
            fahVchBuilder.addFixPosColumn(field.getNumber());
        }
        return fahVchBuilder;
    }

    public static BaseInsertSqlBuilder createGlVoucherHead() {
        BaseInsertSqlBuilder glVchBuilder = new BaseInsertSqlBuilder(null, "t_gl_voucher");
        for (GLVoucherDBFields field : GLVoucherDBFields.values()) {
            glVchBuilder.addFixPosColumn(field.getNumber());
        }
        return glVchBuilder;
    }

    public static BaseInsertSqlBuilder createGLVoucherLine() {
        BaseInsertSqlBuilder glVchEnBuilder = new BaseInsertSqlBuilder(null, "t_gl_voucherentry");
        for (GLVoucherEntryDBFields field : GLVoucherEntryDBFields.values()) {
            glVchEnBuilder.addFixPosColumn(field.getNumber());
        }
        //是否dap
        glVchEnBuilder.addConstantValueColumn("fisdap", true);
        return glVchEnBuilder;
    }

    public static BaseInsertSqlBuilder createFahTrackerHead() {
        // Tracker builders key on fid instead of fentryid, for both the head table and the
        // t_fah_evt_tracker_en line table.
        BaseInsertSqlBuilder headBuilder = new BaseInsertSqlBuilder(null, "t_fah_evt_tracker",
                cnt -> BaseSqlBuilderFactory.pkGenerator("t_fah_evt_tracker", cnt));
        headBuilder.addPKColumn("fid");
        for (FahEvtTrackerHead field : FahEvtTrackerHead.values()) {
            headBuilder.addFixPosColumn(field.getNumber());
        }
        return headBuilder;
    }

    public static BaseInsertSqlBuilder createFahTrackerLine() {
        BaseInsertSqlBuilder headBuilder = new BaseInsertSqlBuilder(null, "t_fah_evt_tracker_en",
                cnt -> BaseSqlBuilderFactory.pkGenerator("t_fah_evt_tracker_en", cnt));
        headBuilder.addPKColumn("fid");
        for (FahEvtTrackerLine field : FahEvtTrackerLine.values()) {
            headBuilder.addFixPosColumn(field.getNumber());
        }
        return headBuilder;
    }
}
