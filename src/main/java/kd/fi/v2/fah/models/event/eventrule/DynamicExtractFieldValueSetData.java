/*
 * Holds the ordered value settings of one dynamic value configuration under its branchId, which is
 * also its item key; AcctRuleCfg stores its configurations in a store typed by this key. Three
 * flags mark the configuration as set per assistant accounting item, as multi-branch, or as traced
 * from upstream bills. ruleId ties the configuration to its owning rule.
 */
package kd.fi.v2.fah.models.event.eventrule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 一个动态取值配置：按顺序排列的取值设置
 */
public class DynamicExtractFieldValueSetData implements IDataItemKey<Long>, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list is final and has no setter, so settings are added through getFieldValueSetList in
     * their intended order.
     */
    private final List<DynamicExtractFieldValueSet> fieldValueSetList = new ArrayList<>(1);

    public List<DynamicExtractFieldValueSet> getFieldValueSetList() {
        return fieldValueSetList;
    }

    /**
     * 取值配置的id：规则上引用取值配置的字段保存的就是它
     */
    private Long branchId;

    /**
     * 配置所属的规则(会计规则或事件规则)的id，删除规则的取值配置时按它删除
     */
    private Long ruleId;

    /**
     * 辅助核算取值：每个辅助核算项目一项取值设置
     */
    private boolean asstAct;

    /**
     * 多规则组取值
     */
    private boolean multiBranch;

    /**
     * 从上游单据追溯取值
     */
    private boolean needRetrieveFromParent;

    @Override
    public Long getItemKey() {
        // branchId is a boxed Long that stays null until setBranchId runs, so an unsaved
        // configuration has a null key.
        return branchId;
    }

    public Long getBranchId() {
        return branchId;
    }

    public void setBranchId(Long branchId) {
        this.branchId = branchId;
    }

    public Long getRuleId() {
        return ruleId;
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public boolean isAsstAct() {
        return asstAct;
    }

    public void setAsstAct(boolean asstAct) {
        this.asstAct = asstAct;
    }

    public boolean isMultiBranch() {
        return multiBranch;
    }

    public void setMultiBranch(boolean multiBranch) {
        this.multiBranch = multiBranch;
    }

    public boolean isNeedRetrieveFromParent() {
        return needRetrieveFromParent;
    }

    public void setNeedRetrieveFromParent(boolean needRetrieveFromParent) {
        this.needRetrieveFromParent = needRetrieveFromParent;
    }
}
