/*
 * Fixes the column order of an insert into the event header table, 32 columns in all; getNumber
 * gives each column name and ordinal() gives its slot in a parameter row.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件头表 t_fah_event_header 的插入列。常量顺序即插入列顺序，参数行按 ordinal() 取位置；FID 在 FRELATEID 之前
 */
public enum FahEventHeadField {
    /**
     * Slots follow declaration order, with FID at 0 and FRELATEID at 24, so inserting or moving a
     * constant shifts every later slot.
     */
    FID("fid"),
    FNUMBER("fnumber"),
    FORGID("forgid"),
    FSRC_SYSTYPE("fsrc_systype"),
    FSRC_SYSID("fsrc_sysid"),
    FSRC_BILLTYPE("fsrc_billtype"),
    FSRC_BILLNO("fsrc_billno"),
    FSRC_BILLID("fsrc_billid"),
    FSOURCEENTRY("fsourceentry"),
    FSOURCEENTRYID("fsourceentryid"),
    FEVTTYPEID("fevttypeid"),
    FEVTCLASSID("fevtclassid"),
    FBIZDATE("fbizdate"),
    FBOOKEDDATE("fbookeddate"),
    FRULEID("fruleid"),
    FRULEVERSION("fruleversion"),
    FDISPATCHID("fdispatchid"),
    FDISPATCHVERSION("fdispatchversion"),
    FEVTLINECNT("fevtlinecnt"),
    FCREATESTAGE("fcreatestage"),
    FCREATESTATUS("fcreatestatus"),
    FNEEDACCT("fneedacct"),
    FBIZDATASTATUS("fbizdatastatus"),
    FISPREVIEW("fispreview"),
    FRELATEID("frelateid"),
    FREVERSESTATUS("freversestatus"),
    FCREATETIME("fcreatetime"),
    FMODIFYTIME("fmodifytime"),
    FCREATORID("fcreatorid"),
    FMODIFIERID("fmodifierid"),
    FREQUESTID("frequestid"),
    FPARTITIONGRPCODE("fpartitiongrpcode");

    private final String number;

    FahEventHeadField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_event_header中的列名
     */
    public String getNumber() {
        return number;
    }
}
