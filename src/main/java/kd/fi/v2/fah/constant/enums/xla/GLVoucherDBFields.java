/*
 * Fixes the 22 columns inserted into the general ledger voucher table, with getNumber giving each
 * column name.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 总账凭证表 t_gl_voucher 的插入列。与 FahVoucherIF 的前同名常量位置一致，同一凭证可按相同位置写入两张表
 */
public enum GLVoucherDBFields {
    /**
     * Positions run from FID at 0 to FLOCCURRENCY at 21; changing the order here or in
     * FahVoucherIF breaks the position match between the two enums.
     */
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
    FLOCCURRENCY("floccurrency");

    private final String number;

    GLVoucherDBFields(String number) {
        this.number = number;
    }

    /**
     * 字段在t_gl_voucher中的列名
     */
    public String getNumber() {
        return number;
    }
}
