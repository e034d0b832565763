/*
 * Writes the parameter rows collected in an insert builder. The builder first completes and packs
 * the rows, then supplies its SQL and an iterator of batches. Each batch is executed in turn on
 * the builder's route, or on FAHCommonConstant.AI when the builder has none.
 */
package kd.fi.v2.fah.dao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.sqlbuilder.impl.BaseInsertSqlBuilder;

/**
 * 按插入构建器批量写表
 */
public class BaseFlexFieldDao {

    /**
     * 每次批量执行的最大行数
     */
    private static final int INSERT_BATCH_SIZE = 5000;

    /**
     * 打包构建器的参数行(生成主键、填常量列)后批量插入；参数行保留在构建器中，由调用方清空
     *
     * @return 每行的插入结果，没有参数行时为空数组
     */
    public static int[] doInsert(BaseInsertSqlBuilder sqlBuilder) {
        if (sqlBuilder.getSqlParamRowCnt() == 0) {
            return new int[0];
        }
        sqlBuilder.completeAndPack();
        String sql = sqlBuilder.buildSqlStatement();
        DBRoute dbRoute = sqlBuilder.getDbRoute() == null ? FAHCommonConstant.AI : sqlBuilder.getDbRoute();
        int[] result = new int[sqlBuilder.getSqlParamRowCnt()];
        int pos = 0;
        // With 12000 rows the batches hold 5000, 5000 and 2000 rows. pos advances 0, 5000, 10000,
        // so each batch's results fill the result array in order.
        for (Iterator<Collection<Object[]>> batches = sqlBuilder.getSqlParams(INSERT_BATCH_SIZE); batches.hasNext(); ) {
            int[] batchResult = DB.executeBatch(dbRoute, sql, new ArrayList<>(batches.next()));
            System.arraycopy(batchResult, 0, result, pos, batchResult.length);
            pos += batchResult.length;
        }
        return result;
    }
}
