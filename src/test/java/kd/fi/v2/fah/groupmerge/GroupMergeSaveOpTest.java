/*
 * Saves a group/merge rule, then edits it and runs the 'save' operation, checking the change
 * record and the backup the operation leaves. The first save goes through SaveServiceHelper so
 * that the rule exists before it is edited. The second save goes through OperationServiceHelper.
 * The change record is then looked up by the rule id, and the backup is looked up by the change
 * record's id.
 */
package kd.fi.v2.fah.groupmerge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * O3: saving a changed group/merge rule records its change history and a backup of the rule.
 */
class GroupMergeSaveOpTest {

    @Test
    void savingAChangedRuleRecordsTheChangeAndBacksTheRuleUp() {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_groupmerge");
        rule.set("number", "GM-O3");
        rule.set("name", "before");
        rule.set("summarytype", "2");
        // One custom field entry for the sample bill, whose description is edited later.
        DynamicObject field = rule.getDynamicObjectCollection("customentryentity").addNew();
        field.set("srcbilltype", "sample_bill");
        field.set("customfield", "{billno}");
        field.set("customfielddesc", "单号");
        // Four rebuild entries, one per source field key, all with field set type '0'.
        for (String key : new String[] {"creator", "attachment", "bookdate", "bizdate"}) {
            DynamicObject rebuild = rule.getDynamicObjectCollection("revalueentry").addNew();
            rebuild.set("srcfieldkey", key);
            rebuild.set("fieldsettype", "0");
        }
        // Creates the rule that the operation below edits.
        SaveServiceHelper.save(new DynamicObject[] {rule});

        // Reloaded by primary key so the edit starts from the stored rule.
        DynamicObject changed = BusinessDataServiceHelper.loadSingle(rule.getPkValue(), "fah_groupmerge");
        changed.set("name", "after");
        changed.set("ischange", true);
        // A child entry is edited too, so the change info must cover entry fields as well as the
        // header name.
        changed.getDynamicObjectCollection("customentryentity").get(0).set("customfielddesc", "单据编号");
        OperationResult result = OperationServiceHelper.executeOperate("save", "fah_groupmerge",
                new DynamicObject[] {changed}, OperateOption.create());

        // On failure, the result text is shown as the message.
        assertTrue(result.isSuccess(), result.toString());
        assertEquals("after", QueryServiceHelper.queryOne("fah_groupmerge", "name",
                new QFilter("id", "=", rule.getPkValue()).toArray()).getString("name"));
        // The change record is found by the source rule id; for the first change, its backup seq
        // number is 1.
        DynamicObject change = QueryServiceHelper.queryOne("fah_rule_change", "id, seqno, rulebackupseqno",
                new QFilter("srcruleid", "=", rule.getPkValue()).toArray());
        assertEquals(1, change.getInt("rulebackupseqno"));
        // The backup row points at the change record through changehisrec.
        DynamicObject backup = QueryServiceHelper.queryOne("fah_rule_backup", "changeinfo, rulebackup_tag",
                new QFilter("changehisrec", "=", change.getLong("id")).toArray());
        String info = backup.getString("changeinfo");
        // The change info must name the header field in brackets and hold both the old and new
        // names.
        assertTrue(info.contains("[名称]") && info.contains("before") && info.contains("after"), info);
        // The edited entry description must also appear in the change info.
        assertTrue(info.contains("单据编号"), info);
        // The backup tag carries the rule number.
        assertTrue(backup.getString("rulebackup_tag").contains("GM-O3"), backup.getString("rulebackup_tag"));
    }
}
