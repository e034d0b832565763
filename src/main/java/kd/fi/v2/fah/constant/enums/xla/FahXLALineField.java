/*
 * Fixes the 29 columns written to the entry line staging table after its generated key, giving
 * each column a write slot and a read slot.
 */
package kd.fi.v2.fah.constant.enums.xla;

/**
 * 分录行暂存表 t_fah_ae_lines_tmp 的插入列(主键 fentryid 由插入构建器生成，排在这些列之前)
 */
public enum FahXLALineField {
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
    FLINETYPEID("flinetypeid"),
    /**
     * FISERROR and FERRORMESSAGE, at write slots 27 and 28, come after the 27 columns that
     * FahXLALineFormalField shares at the same ordinals.
     */
    FISERROR("fiserror"),
    FERRORMESSAGE("ferrormessage");

    private final String number;

    FahXLALineField(String number) {
        this.number = number;
    }

    /**
     * 字段在t_fah_ae_lines_tmp中的列名
     */
    public String getNumber() {
        return number;
    }

    /**
     * 写入参数缓存(ISqlParamBuffer.set)时的位置
     */
    public int getWriteIndex() {
        return ordinal();
    }

    /**
     * 在参数缓存当前行(ISqlParamBuffer.getCurrentRow)中的位置：行首是生成的主键列，写入位置后移一位
     */
    public int getReadIndex() {
        // The read slot adds one for the key column at the start of the current row: FID writes to
        // 0 and reads from 1, and FERRORMESSAGE writes to 28 and reads from 29. Mixing up the two
        // indexes shifts every value by one column.
        return ordinal() + 1;
    }
}
