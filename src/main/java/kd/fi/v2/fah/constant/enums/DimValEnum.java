/*
 * Maps each kind of registered dimension value to the name of its register table, which is taken
 * from constants of DimValueSaveService.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.v2.fah.dim.service.DimValueSaveService;

/**
 * 维值登记表：文本、日期、金额维值各登记在自己的表中，维值组合中存的是登记表的id
 */
public enum DimValEnum {
    DIM_VAL_TXT(DimValueSaveService.TB_TXT_REG),
    DIM_VAL_DT(DimValueSaveService.TB_DT_REG),
    DIM_VAL_AMT(DimValueSaveService.TB_AMT_REG);

    private final String tableName;

    DimValEnum(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
