/*
 * Lists the insert columns of the general-ledger voucher entry table t_gl_voucherentry as enum
 * constants, each holding its lower-case column name, which callers read through getNumber. The
 * order in which the constants are declared matters, because their positions must match the
 * same-named constants used elsewhere.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 总账凭证分录表 t_gl_voucherentry 的插入列。与 FahVoucherEntryIF 的前同名常量位置一致
 */
public enum GLVoucherEntryDBFields {
    /**
     * ordinal() of each constant is its position in the insert column order, starting at 0 with
     * FENTRYID.
     */
    FENTRYID("fentryid"),
    FID("fid"),
    FSEQ("fseq"),
    FORGID("forgid"),
    FPERIODID("fperiodid"),
    FACCOUNTID("faccountid"),
    FASSGRPID("fassgrpid"),
    FCURRENCYID("fcurrencyid"),
    FMEASUREUNITID("fmeasureunitid"),
    FORIGINALDEBIT("foriginaldebit"),
    FORIGINALCREDIT("foriginalcredit"),
    FLOCALDEBIT("flocaldebit"),
    FLOCALCREDIT("flocalcredit"),
    FLOCALEXCHANGERATE("flocalexchangerate"),
    FQUANTITY("fquantity"),
    FPRICE("fprice"),
    FDESCRIPTION("fdescription"),
    FMAINCFITEMID("fmaincfitemid"),
    FMAINCFASSGRPID("fmaincfassgrpid"),
    FMAINCFAMOUNT("fmaincfamount"),
    FSUPPCFITEMID("fsuppcfitemid"),
    FSUPPCFAMOUNT("fsuppcfamount"),
    FEXPIREDATE("fexpiredate"),
    FBUSINESSNUM("fbusinessnum"),
    FENTRYDC("fentrydc");

    private final String number;

    GLVoucherEntryDBFields(String number) {
        this.number = number;
    }

    /**
     * 字段在t_gl_voucherentry中的列名
     */
    public String getNumber() {
        return number;
    }
}
