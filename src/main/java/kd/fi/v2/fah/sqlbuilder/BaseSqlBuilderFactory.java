package kd.fi.v2.fah.sqlbuilder;

import kd.bos.db.DB;

/**
 * 插入构建器的公共部件
 */
public class BaseSqlBuilderFactory {

    /**
     * 为表一次生成 cnt 个主键
     *
     * @param tableName 表名
     * @param cnt       个数
     */
    public static long[] pkGenerator(String tableName, int cnt) {
        return DB.genLongIds(tableName, cnt);
    }
}
