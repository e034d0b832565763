/*
 * Fixes the 27 columns inserted into the entry line table after its generated key, with ordinal()
 * as each parameter slot.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 分录行表 t_fah_ae_lines 的插入列(主键 fentryid 由插入构建器生成，排在这些列之前)。参数行按 ordinal() 取位置
 */
public enum FahXLALineFormalField {
    /**
     * The names and order match the first 27 constants of FahXLALineField, from FID at 0 through
     * FLINETYPEID at 26, so a staging row's leading values line up with this list; FISERROR and
     * FERRORMESSAGE have no place here.
     */
    FID("fid"),
    FSEQ("fseq"),
    FACCOUNTID("faccountid"),
    FASSGRPID("fassgrpid"),
    FCURRENCYID("fcurrencyid"),
    FMEASUREUNITID("fmeasureunitid"),
    FORI_DEBIT("fori_debit"),
    FORI_CREDIT("fori_credit"),
    FLOCAL_DEBIT("flocal_debit"),
    FLOCAL_CREDIT("flocal_credit"),
    FLOCAL_EXCHANGERATE("flocal_exchangerate"),
    FQUANTITY("fquantity"),
    FPRICE("fprice"),
    FDESCRIPTION("fdescription"),
    FMAINCF_ITEMID("fmaincf_itemid"),
    FMAINCF_ASSGRPID("fmaincf_assgrpid"),
    FMAINCF_AMOUNT("fmaincf_amount"),
    FSUPCF_ITEMID("fsupcf_itemid"),
    FSUPCF_AMOUNT("fsupcf_amount"),
    FEXPIRE_DATE("fexpire_date"),
    FBUSINESSNUM("fbusinessnum"),
    FENTRYDC("fentrydc"),
    FNEEDMERGE("fneedmerge"),
    FSOURCEENTRY("fsourceentry"),
    FSRC_EVENTLINEID("fsrc_eventlineid"),
    FSRC_BILLENTRYID("fsrc_billentryid"),
    FLINETYPEID("flinetypeid");

    private final String number;

    FahXLALineFormalField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_ae_lines中的列名
     */
    public String getNumber() {
        return number;
    }
}
