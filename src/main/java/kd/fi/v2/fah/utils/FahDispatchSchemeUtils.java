/*
 * Builds the parameterized insert statement for the dispatch-rule temporary table, with the base
 * columns first and then the flexible condition columns.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.flex.FlexFieldCfg;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;

/**
 * 分发方案工具类
 */
public class FahDispatchSchemeUtils {

    /**
     * 分发规则临时表的插入语句：先是规则数据的基础列(getBaseTemProps的顺序)，再是条件字段的列(cfg的顺序)，
     * 每列一个参数。cfg为null时只有基础列。
     */
    public static String buildFahEventDispatchSchemeSql(FlexFieldGrpCfg cfg, EventDispatchRuleData data) {
        List<String> columns = new ArrayList<>();
        // Only the first element of each base property array is used, as the column name, in the
        // map's iteration order.
        for (Object[] column : data.getBaseTemProps().values()) {
            columns.add((String) column[0]);
        }
        if (cfg != null) {
            for (FlexFieldCfg fieldCfg : cfg) {
                columns.add(fieldCfg.getDbFieldNum());
            }
        }
        StringBuilder sql = new StringBuilder("insert into t_fah_evt_disp_rule_tmp (");
        sql.append(String.join(",", columns)).append(") values (");
        // One placeholder per column, so three columns give "values (?,?,?)"; the caller's
        // parameters must follow the same column order.
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        return sql.append(')').toString();
    }
}
