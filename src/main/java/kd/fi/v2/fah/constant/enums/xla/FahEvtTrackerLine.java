/*
 * Lists the 10 columns written to the tracker detail table after its generated key, each with its
 * own write slot.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 追踪明细表 t_fah_evt_tracker_en 的插入列(主键 fid 由插入构建器生成，排在这些列之前)
 */
public enum FahEvtTrackerLine {
    FSRCBILLTYPE("fsrc_billtype"),
    FSRCBILLID("fsrc_billid"),
    FSOURCEENTRY("fsourceentry"),
    FSRCBILLENTRYID("fsrc_billentryid"),
    FXLAHEADERID("fxla_header_id"),
    FXLALINEID("fxla_line_id"),
    FGLHEADERID("fgl_header_id"),
    FGLLINEID("fgl_line_id"),
    FREVERSEFLAG("freverseflag"),
    FREQUESTID("frequestid");

    private final String number;

    FahEvtTrackerLine(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_evt_tracker_en中的列名
     */
    public String getNumber() {
        return number;
    }

    /**
     * 写入参数缓存(ISqlParamBuffer.set)时的位置
     */
    public int getWriteIndex() {
        // The slot equals the ordinal: FSRCBILLTYPE is 0, FXLALINEID is 5 and FREQUESTID is 9, so
        // moving a constant moves its slot.
        return ordinal();
    }
}
