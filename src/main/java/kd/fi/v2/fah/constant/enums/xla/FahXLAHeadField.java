/*
 * Fixes the 33 columns inserted into the entry header staging table; getIndex gives each column's
 * parameter slot from its ordinal.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 分录头暂存表 t_fah_ae_headers_tmp 的插入列。常量顺序即插入列顺序，参数行按 getIndex() 取位置
 */
public enum FahXLAHeadField {
    FID("fid"),
    /**
     * FISERROR and FERRORMESSAGE take slots 1 and 2 and are absent from FahXLAHeadFormalField, so
     * the same column has a different slot in the two enums; for example FSRC_BILLID is 3 here and
     * 1 there.
     */
    FISERROR("fiserror"),
    FERRORMESSAGE("ferrormessage"),
    FSRC_BILLID("fsrc_billid"),
    FSRC_BILLNO("fsrc_billno"),
    FSRC_BILLTYPE("fsrc_billtype"),
    FSRC_SYSID("fsrc_sysid"),
    FSRC_SYSTYPE("fsrc_systype"),
    FSRCEVENTID("fsrceventid"),
    FACCTRULEID("facctruleid"),
    /**
     * The constant is named FACCTRULEVERSIONID but maps to the column facctruleversion, which
     * FahXLAHeadFormalField names FACCTRULEVERSION.
     */
    FACCTRULEVERSIONID("facctruleversion"),
    FCREATETIME("fcreatetime"),
    FREVERSESTATUS("freversestatus"),
    FRELATEID("frelateid"),
    FLOC_DEBITAMT("floc_debitamt"),
    FLOC_CREDITAMT("floc_creditamt"),
    FACCTPURPOSEID("facctpurposeid"),
    FPERIODID("fperiodid"),
    FREQUESTID("frequestid"),
    FACCTPURPOSEVERSION("facctpurposeversion"),
    FISPREVIEW("fispreview"),
    FMERGERULEID("fmergeruleid"),
    FMERGEGRPKEY("fmergegrpkey"),
    FBOOKTYPEID("fbooktypeid"),
    FBOOKID("fbookid"),
    FORGID("forgid"),
    FLOC_CURRENCYID("floc_currencyid"),
    FBIZDATE("fbizdate"),
    FBOOKEDDATE("fbookeddate"),
    FTYPEID("ftypeid"),
    FATTACHMENTS("fattachments"),
    FDESCRIPTION("fdescription"),
    FCREATORID("fcreatorid");

    private final String number;

    FahXLAHeadField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_ae_headers_tmp中的列名
     */
    public String getNumber() {
        return number;
    }

    /**
     * 字段在插入参数行中的位置
     */
    public int getIndex() {
        return ordinal();
    }
}
