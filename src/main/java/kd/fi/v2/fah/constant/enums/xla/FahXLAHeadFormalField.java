/*
 * Fixes the 33 columns of the entry header table in insert order; ordinal() gives each parameter
 * slot and getNumber gives the column name.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 分录头表 t_fah_ae_headers 的全部列。常量顺序即插入列顺序，参数行按 ordinal() 取位置；FID 在 FRELATEID 之前
 */
public enum FahXLAHeadFormalField {
    FID("fid"),
    FSRC_BILLID("fsrc_billid"),
    FSRC_BILLNO("fsrc_billno"),
    FSRC_BILLTYPE("fsrc_billtype"),
    FSRC_SYSID("fsrc_sysid"),
    FSRC_SYSTYPE("fsrc_systype"),
    FSRCEVENTID("fsrceventid"),
    FACCTRULEID("facctruleid"),
    FACCTRULEVERSION("facctruleversion"),
    FCREATETIME("fcreatetime"),
    FREVERSESTATUS("freversestatus"),
    /**
     * FRELATEID is at slot 11 here but at 13 in FahXLAHeadField, so rows cannot be copied slot for
     * slot between the two enums.
     */
    FRELATEID("frelateid"),
    FLOC_DEBITAMT("floc_debitamt"),
    FLOC_CREDITAMT("floc_creditamt"),
    FACCTPURPOSEID("facctpurposeid"),
    FPERIODID("fperiodid"),
    FREQUESTID("frequestid"),
    FACCTPURPOSEVERSION("facctpurposeversion"),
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
    FCREATORID("fcreatorid"),
    /**
     * FMODIFIERID, FMODIFYTIME and FVOUCHERSTATUS, at slots 30 to 32, exist only in this list,
     * while FISERROR, FERRORMESSAGE and FISPREVIEW appear only in the staging list.
     */
    FMODIFIERID("fmodifierid"),
    FMODIFYTIME("fmodifytime"),
    FVOUCHERSTATUS("fvoucherstatus");

    private final String number;

    FahXLAHeadFormalField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_ae_headers中的列名
     */
    public String getNumber() {
        return number;
    }
}
