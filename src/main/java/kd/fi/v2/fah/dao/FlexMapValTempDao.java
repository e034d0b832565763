/*
 * Runs validation queries over one upload batch of flex value rows in the temporary table, each
 * selected by batch id, and turns the matches into row/number pairs or localized error messages.
 * The checks cover values already present in the value set of the same type, value numbers
 * repeated within the batch, effective dates later than expiry dates, and rows with a blank number
 * or name. Each method opens and closes its own DataSet and the class keeps no state, so the
 * checks can run in any order.
 */
package kd.fi.v2.fah.dao;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.util.FahUploadDataValUtil;
import kd.fi.v2.fah.utils.StringUtils;

public class FlexMapValTempDao {
    /**
     * 查询临时表中已存在于值集中的数据
     *
     * @param batchId 批次号
     * @return 行号和值编码
     */
    public static List<Object[]> queryDaplicateValset(Long batchId) {
        // Each entry is a two-element array holding the Excel row number as an Integer at index 0
        // and the value number at index 1.
        List<Object[]> numberList = new LinkedList<>();

        // The batch filter sits in the join condition. A temporary row matches when a value set
        // entry has the same type id and the same number.
        String sql = "select a.fnumber as fnumber,a.fexcelrownum as fexcelrownum from t_fah_flex_val_tmp a join t_fah_flex_valueset b on a.fvaltypeid = b.fvaluesettypeid and a.fnumber = b.fnumber and a.fbatchid = ?";
        SqlBuilder sb = new SqlBuilder();
        sb.append(sql,batchId);
        try (DataSet queryDataSet = DB.queryDataSet(FahUploadDataValUtil.class.getName(), FAHCommonConstant.FI, sb)) {
            for (Row row : queryDataSet) {
                Object[] numbers = new Object[2];
                numbers[0] = row.getInteger("fexcelrownum");
                numbers[1] = row.getString("fnumber");
                numberList.add(numbers);
            }
        }
        return numberList;
    }

    /**
     * 查询临时表中重复的数据
     *
     * @param batchId 批次号
     * @return 错误信息
     */
    public static List<String> queryDupValSetsTemp(Long batchId) {
        List<String> errorInfos = new LinkedList<>();
        // Only numbers that occur more than once in the batch are returned, with one message per
        // number; three rows sharing a number give a single message.
        String sql = "SELECT fnumber, COUNT(fnumber) FROM t_fah_flex_val_tmp where fbatchid = ? GROUP BY fnumber HAVING COUNT(*) > 1";
        SqlBuilder sb = new SqlBuilder();
        sb.append(sql, batchId);
        try (DataSet queryDataSet = DB.queryDataSet(FahUploadDataValUtil.class.getName(), FAHCommonConstant.FI, sb)) {
            for (Row row : queryDataSet) {
                errorInfos.add(String.format( ResManager.loadKDString("excel中值编码“%1$s”重复，请检查。", "FlexMapValTempDao_0", "fi-ai-business", new Object[0]), row.getString("fnumber")));
            }
        }
        return errorInfos;
    }


    /**
     * 判断起始日期大于结束日期
     *
     * @param batchId 批次号
     * @return 错误信息
     */
    public static List<String> queryDateEffectTemp(Long batchId) {
        // The set drops identical messages, and the returned list follows the hash set's order
        // rather than the Excel row order.
        Set<String> errorInfos = new HashSet<>();
        // Rows where either date is null never match, because an SQL comparison with NULL is not
        // true.
        String sql = "SELECT fexcelrownum FROM t_fah_flex_val_tmp where fbatchid = ? and feffectdate > fexpiredate ";
        SqlBuilder sb = new SqlBuilder();
        sb.append(sql, batchId);
        try (DataSet queryDataSet = DB.queryDataSet(FahUploadDataValUtil.class.getName(), FAHCommonConstant.FI, sb)) {
            for (Row row : queryDataSet) {
                errorInfos.add(String.format(ResManager.loadKDString("第“%1$s”行，结束日期不能早于开始日期。", "FlexMapValTempDao_1", "fi-ai-business", new Object[0]), row.getString("fexcelrownum")));
            }
        }
        return new LinkedList<>(errorInfos);
    }

    /**
     * 判断编码或名称为空
     *
     * @param batchId 批次号
     * @return 错误信息
     */
    public static List<String> queryNumberAndName(Long batchId) {
        List<String> errorInfos = new LinkedList<>();
        String sql = "SELECT fnumber, fname, fexcelrownum FROM t_fah_flex_val_tmp where fbatchid = ? ";
        SqlBuilder sb = new SqlBuilder();
        sb.append(sql, batchId);
        try (DataSet queryDataSet = DB.queryDataSet(FahUploadDataValUtil.class.getName(), FAHCommonConstant.FI, sb)) {
            for (Row row : queryDataSet) {
                // All rows of the batch are read and filtered here rather than in SQL. A row
                // produces a message when either its number or its name is empty.
                if(!StringUtils.isEmpty(row.getString("fnumber"))&&!StringUtils.isEmpty(row.getString("fname"))) continue;
                errorInfos.add(String.format(ResManager.loadKDString("第“%1$s”行，值编码或值名称为空，请检查。", "FlexMapValTempDao_2", "fi-ai-business", new Object[0]), row.getString("fexcelrownum")));
            }
        }
        return errorInfos;
    }


}
