/*
 * Lists the journal-entry fields an upstream query can return, each as a table name (header or
 * line) and a column name. The declaration order is the order of values in result rows when all
 * values are requested.
 */
package kd.fi.v2.fah.dto.upstream.xla;

/**
 * 查询上游分录凭证时可取的字段：所在表(分录头 t_fah_ae_headers 或分录行 t_fah_ae_lines)与列名
 */
public enum QueryUpSteamXlaFieldEnum {
    /**
     * 来源单据分录ID：上游单据被生成分录凭证的分录
     */
    SRC_BILL_ENTRY_ID("t_fah_ae_lines", "fsrc_billentryid"),
    XLA_HEADER_ID("t_fah_ae_headers", "fid"),
    XLA_LINE_ID("t_fah_ae_lines", "fentryid"),
    ACCOUNT_ID("t_fah_ae_lines", "faccountid"),
    ASSGRP_ID("t_fah_ae_lines", "fassgrpid"),
    CURRENCY_ID("t_fah_ae_lines", "fcurrencyid");

    private final String tableName;

    private final String dbField;

    QueryUpSteamXlaFieldEnum(String tableName, String dbField) {
        this.tableName = tableName;
        this.dbField = dbField;
    }

    public String getTableName() {
        return tableName;
    }

    public String getDbField() {
        return dbField;
    }
}
