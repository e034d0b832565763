/*
 * Queries and cleans event generation rule configuration. One method reports which source bill
 * types have any rule. Another returns enabled dimension rows that have no value, for validation.
 * A third deletes a rule's dynamic value settings.
 */
package kd.fi.v2.fah.dao.event;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

/**
 * 事件生成规则(fah_evt_gen_rule)配置的查询
 */
public class FahEventRuleCfgDAO {

    private static final String algoKey = "kd.fi.v2.fah.dao.event.FahEventRuleCfgDAO";

    /**
     * 有事件生成规则的源单类型
     *
     * @param srcBillTypes 源单类型
     * @return 其中至少有一条事件生成规则的源单类型
     */
    public static Set<String> queryExistBySrcBill(Collection<String> srcBillTypes) {
        Set<String> hasRuleSet = new HashSet<>();
        QFilter qFilter = new QFilter("group", "in", srcBillTypes);
        // Each rule row adds its group, and the set removes duplicates when a bill type has
        // several rules. Types missing from the result have no rule.
        try (DataSet rows = QueryServiceHelper.queryDataSet(algoKey, "fah_evt_gen_rule", "group", qFilter.toArray(), null)) {
            rows.forEach(row -> hasRuleSet.add(row.getString("group")));
        }
        return hasRuleSet;
    }

    /**
     * 已保存的事件规则行中，启用了却既无预置值也无自定义值的业务维度
     *
     * @param evtRuleLineIds 事件规则行ID
     * @return 每行一个出错维度：lineseq 规则行序号，dimgrpseq 维度行序号(均从1起)。调用方关闭
     */
    public static DataSet getAllDimGrpForCheck(Set<Long> evtRuleLineIds) {
        QFilter qFilter = new QFilter("evtrule_line.id", "in", evtRuleLineIds);
        qFilter.and(new QFilter("evtrule_line.dimextract.sub_enable", "=", Boolean.TRUE));
        // A value id of 0 counts as not set, so a dimension row qualifies only when it is enabled
        // and both value ids are 0.
        qFilter.and(new QFilter("evtrule_line.dimextract.sub_presetvalueid", "=", 0L));
        qFilter.and(new QFilter("evtrule_line.dimextract.sub_customvalueid", "=", 0L));
        return QueryServiceHelper.queryDataSet(algoKey, "fah_evt_gen_rule",
                "evtrule_line.seq lineseq,evtrule_line.dimextract.seq dimgrpseq", qFilter.toArray(),
                "evtrule_line.seq,evtrule_line.dimextract.seq");
    }

    /**
     * 删除规则的全部动态取值配置(fah_dynextfld_valset)
     *
     * @param ruleId 配置所属的规则ID
     */
    public static void deleteDynExtFieldValueSet(Long ruleId) {
        // Deletes every value-set row whose rule is ruleId, with no other condition.
        DeleteServiceHelper.delete("fah_dynextfld_valset", new QFilter("rule", "=", ruleId).toArray());
    }
}
