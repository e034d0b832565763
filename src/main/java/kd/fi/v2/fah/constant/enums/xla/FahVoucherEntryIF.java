/*
 * Fixes the 28 columns inserted into the interface voucher entry table in declaration order, with
 * getNumber giving each column name.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 接口凭证分录表 t_fah_voucherentry_if 的插入列。前面的常量与 GLVoucherEntryDBFields 位置一致，其后是接口表独有的列
 */
public enum FahVoucherEntryIF {
    /**
     * FENTRYID is a listed column at ordinal 0, followed by FID at 1 and FSEQ at 2.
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
    FENTRYDC("fentrydc"),
    FLINETYPEID("flinetypeid"),
    /**
     * FGRPKEYHASH and FISMERGE close the list at ordinals 26 and 27; adding a column at the end
     * leaves every earlier position unchanged.
     */
    FGRPKEYHASH("fgrpkeyhash"),
    FISMERGE("fismerge");

    private final String number;

    FahVoucherEntryIF(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_voucherentry_if中的列名
     */
    public String getNumber() {
        return number;
    }
}
