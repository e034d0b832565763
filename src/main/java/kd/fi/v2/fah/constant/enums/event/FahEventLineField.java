/*
 * Fixes the 15 columns of an insert into the event line table, key included, with ordinal() giving
 * each parameter slot.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件行表 t_fah_event_line 的全部列，含主键 fentryid。常量顺序即插入列顺序，参数行按 ordinal() 取位置
 */
public enum FahEventLineField {
    /**
     * FENTRYID takes slot 0, so each shared column sits one slot later than in
     * FahEventLineTmpField: FID is 1 here and 0 there, and FCURRENCYID is 8 here and 7 there.
     */
    FENTRYID("fentryid"),
    FID("fid"),
    FSEQ("fseq"),
    FLINETYPEID("flinetypeid"),
    FSOURCEENTRY("fsourceentry"),
    FSRCBILLENTRYID("fsrcbillentryid"),
    FSRCLINERULEID("fsrclineruleid"),
    FAMOUNT("famount"),
    FCURRENCYID("fcurrencyid"),
    FBIZLINESTATUS("fbizlinestatus"),
    FDIMGRPVALID("fdimgrpvalid"),
    FFIELDNUMBER("ffieldnumber"),
    FHASHCODE("fhashcode"),
    FHASHCODECOMP("fhashcodecomp"),
    FCUSTOMFLAG("fcustomflag");

    private final String number;

    FahEventLineField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_event_line中的列名
     */
    public String getNumber() {
        return number;
    }
}
