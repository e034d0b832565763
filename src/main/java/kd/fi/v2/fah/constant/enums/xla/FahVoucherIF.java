/*
 * Fixes the 26 columns inserted into the interface voucher table; the first 22 match
 * GLVoucherDBFields in both name and position.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 接口凭证表 t_fah_voucher_if 的插入列。前面的常量与 GLVoucherDBFields 位置一致，其后是接口表独有的列
 */
public enum FahVoucherIF {
    FID("fid"),
    FNUMBER("fnumber"),
    FBOOKTYPEID("fbooktypeid"),
    FBOOKID("fbookid"),
    FORGID("forgid"),
    FPERIODID("fperiodid"),
    FTYPEID("ftypeid"),
    FBIZDATE("fbizdate"),
    FBOOKEDDATE("fbookeddate"),
    FDESCRIPTION("fdescription"),
    FVDESCRIPTION("fvdescription"),
    FCREATORID("fcreatorid"),
    FCREATETIME("fcreatetime"),
    FATTACHMENTS("fattachments"),
    FBILLSTATUS("fbillstatus"),
    FSOURCETYPE("fsourcetype"),
    FSOURCESYS("fsourcesys"),
    FSOURCEBILLTYPE("fsourcebilltype"),
    FSOURCEBILLID("fsourcebillid"),
    FDEBITLOCAMOUNT("fdebitlocamount"),
    FCREDITLOCAMOUNT("fcreditlocamount"),
    FLOCCURRENCY("floccurrency"),
    /**
     * From FSOURCEBILLNO at 22 through FREQUESTID at 25, the columns have no counterpart in
     * GLVoucherDBFields, so only slots 0 to 21 line up with that enum.
     */
    FSOURCEBILLNO("fsourcebillno"),
    FGRPKEYHASH("fgrpkeyhash"),
    FMERGEGRPKEY("fmergegrpkey"),
    FREQUESTID("frequestid");

    private final String number;

    FahVoucherIF(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_voucher_if中的列名
     */
    public String getNumber() {
        return number;
    }
}
