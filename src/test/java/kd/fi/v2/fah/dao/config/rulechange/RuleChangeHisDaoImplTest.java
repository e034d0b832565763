/*
 * Saves two changes of one group-merge rule through RuleChangeHisDaoImpl, the second with a
 * 600-character new value, and reads them back. getRuleLastChange should return the newest change
 * first and honour its limit. Each change should carry its backup sequence, change type and user.
 * The backup row, found through its link to the change row, should hold the rule id, rule type and
 * backup text, plus a change-info string cut to 510 characters that ends in three dots.
 */
package kd.fi.v2.fah.dao.config.rulechange;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeRuleType;
import kd.fi.v2.fah.constant.enums.revisionlog.ChangeType;
import kd.fi.v2.fah.models.rulechange.RuleBackupHistoryDTO;
import kd.fi.v2.fah.models.rulechange.RuleChangeField;
import kd.fi.v2.fah.models.rulechange.RuleChangeHistoryDTO;

/**
 * D4: rule change history.
 */
class RuleChangeHisDaoImplTest {

    private static final long RULE_ID = 940001L;

    @Test
    void savedChangesComeBackNewestFirstWithTheirBackupLinkedAndLongInfoCut() {
        save(1, "short");
        // 600 characters pushes the change info past its cut length, so this save exercises the
        // cut.
        save(2, "x".repeat(600));

        // Limit 1 returns only seq 2, the newest; limit 5 returns both saved changes.
        List<RuleChangeHistoryDTO> last = RuleChangeHisDaoImpl.getRuleLastChange(ChangeRuleType.GroupMerge, RULE_ID, 1);
        assertEquals(1, last.size());
        RuleChangeHistoryDTO newest = last.get(0);
        assertEquals(2, newest.getSeqNo());
        assertEquals(2, newest.getRuleBackupSeqNo());
        assertEquals(ChangeType.EDIT, newest.getChangeType());
        assertEquals(77L, newest.getModifyUserId());
        assertEquals(2, RuleChangeHisDaoImpl.getRuleLastChange(ChangeRuleType.GroupMerge, RULE_ID, 5).size());

        DynamicObject change = QueryServiceHelper.queryOne("fah_rule_change", "id",
                new QFilter[]{new QFilter("srcruleid", "=", RULE_ID), new QFilter("seqno", "=", 2)});
        // The backup row is found by changehisrec, which holds the id of the change row with seq
        // 2.
        DynamicObject backupRow = QueryServiceHelper.queryOne("fah_rule_backup", "id",
                new QFilter[]{new QFilter("changehisrec", "=", change.getLong("id"))});
        DynamicObject backup = RuleChangeHisDaoImpl.getRuleBackup(backupRow.getLong("id"));
        assertEquals(RULE_ID, backup.getLong("srcruleid"));
        // The GroupMerge rule type is stored as fah_groupmerge.
        assertEquals("fah_groupmerge", backup.getString("srcruletype"));
        assertEquals("{\"rule\":2}", backup.getString("rulebackup_tag"));
        String info = backup.getString("changeinfo");
        // 507 characters are kept and "..." is appended, giving 510.
        assertEquals(510, info.length());
        assertEquals("...", info.substring(507));
    }

    private static void save(int seqNo, String afterValue) {
        RuleChangeHistoryDTO change = new RuleChangeHistoryDTO(77L, new Date(), ChangeType.EDIT, ChangeRuleType.GroupMerge, RULE_ID);
        change.setSeqNo(seqNo);
        change.setRuleBackupSeqNo(seqNo);
        RuleBackupHistoryDTO backup = new RuleBackupHistoryDTO(ChangeType.EDIT, ChangeRuleType.GroupMerge, RULE_ID);
        backup.setRuleBackupSeqNo(seqNo);
        // The field label and its before and after values make up the change info stored with the
        // backup, which is why the long after value shows up in changeinfo.
        RuleChangeField field = new RuleChangeField("[名称]", false);
        field.setBeforeValue("old");
        field.setAfterValue(afterValue);
        field.setChangeType(ChangeType.EDIT);
        backup.getRuleChangeFields().put("name", field);
        backup.setChangeBackup("{\"rule\":" + seqNo + "}");
        // One call stores the change row and its backup row together.
        RuleChangeHisDaoImpl.save(change, backup);
    }
}
