/*
 * Lists the 10 columns written to the event line staging table, with ordinal() as each slot, so
 * FID takes slot 0.
 */
package kd.fi.v2.fah.constant.enums.event;

/**
 * 事件行暂存表 t_fah_event_line_tmp 的插入列(主键 fentryid 由插入构建器生成，排在这些列之前)。参数行按 ordinal() 取位置
 */
public enum FahEventLineTmpField {
    FID("fid"),
    FSEQ("fseq"),
    FLINETYPEID("flinetypeid"),
    FSOURCEENTRY("fsourceentry"),
    FSRCBILLENTRYID("fsrcbillentryid"),
    FSRCLINERULEID("fsrclineruleid"),
    FAMOUNT("famount"),
    FCURRENCYID("fcurrencyid"),
    /**
     * FLINESTATUS and FMSG, at slots 8 and 9, appear only in this staging list.
     */
    FLINESTATUS("flinestatus"),
    FMSG("fmsg");

    private final String number;

    FahEventLineTmpField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_event_line_tmp中的列名
     */
    public String getNumber() {
        return number;
    }
}
