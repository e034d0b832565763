/*
 * Holds one change-log record for a rule: who changed it and when, which kind of change was made
 * to which kind of rule, and three sequence counters. The change type, rule type and source rule
 * id are fixed by the constructor, while the user, time, counters and id can be replaced through
 * setters. The counters start at 1 for the change sequence and 0 for the rule data and backup
 * sequences. A record built without further calls therefore reads as the rule's first change with
 * no backup.
 */
package kd.fi.v2.fah.models.rulechange;

import java.util.Date;

import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;

/**
 * 规则变更记录：谁在何时对哪条规则做了哪类变更，及其序号和对应备份的序号
 */
public class RuleChangeHistoryDTO {

    /**
     * Stays null until setId is called.
     */
    private Long id;

    private Long modifyUserId;

    private Date modifyTime;

    private final ChangeType changeType;

    private final ChangeRuleType changeRuleType;

    private final Long srcRuleId;

    /**
     * 变更序号，规则的第一条变更为1
     */
    private Integer seqNo = 1;

    /**
     * 规则数据的版本序号
     */
    private Integer ruleDataSeqNo = 0;

    /**
     * 对应规则备份的序号，尚无备份为0
     */
    private Integer ruleBackupSeqNo = 0;

    /**
     * Leaves id null and keeps the counter defaults. A caller recording a later change must set
     * seqNo itself, because nothing here derives it from earlier records.
     */
    public RuleChangeHistoryDTO(Long modifyUserId, Date modifyTime, ChangeType changeType, ChangeRuleType changeRuleType,
                                Long srcRuleId) {
        this.modifyUserId = modifyUserId;
        this.modifyTime = modifyTime;
        this.changeType = changeType;
        this.changeRuleType = changeRuleType;
        this.srcRuleId = srcRuleId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getModifyUserId() {
        return modifyUserId;
    }

    public void setModifyUserId(Long modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    public ChangeType getChangeType() {
        return changeType;
    }

    public ChangeRuleType getChangeRuleType() {
        return changeRuleType;
    }

    public Long getSrcRuleId() {
        return srcRuleId;
    }

    public Integer getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(Integer seqNo) {
        this.seqNo = seqNo;
    }

    public Integer getRuleDataSeqNo() {
        return ruleDataSeqNo;
    }

    public void setRuleDataSeqNo(Integer ruleDataSeqNo) {
        this.ruleDataSeqNo = ruleDataSeqNo;
    }

    public Integer getRuleBackupSeqNo() {
        return ruleBackupSeqNo;
    }

    public void setRuleBackupSeqNo(Integer ruleBackupSeqNo) {
        this.ruleBackupSeqNo = ruleBackupSeqNo;
    }
}
