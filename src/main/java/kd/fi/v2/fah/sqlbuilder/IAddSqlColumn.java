package kd.fi.v2.fah.sqlbuilder;

/**
 * 可添加列的SQL构建
 */
public interface IAddSqlColumn {

    /**
     * 列分组类型
     */
    enum ColumnGrpType {
        /**
         * 固定位置列
         */
        FixedColumn,
        /**
         * 弹性列(维度值列)，按写入位置命名，如 fIDValue1
         */
        FlexColumn
    }
}
