/*
 * Saves a fah_groupmerge rule and reads it back through
 * FahGroupMergeModelUtil.getGroupAndMergeRuleModel. The test checks the merge type, group flags,
 * per-bill merge fields and ignore flags of the loaded model. A RebuildFieldHandle built from the
 * model's parameters then applies the revalue rows: a fixed creator, summed attachments, and
 * disabled date rows.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.event.VchSummaryTypeEnum;
import kd.fi.v2.fah.models.groupmerge.GroupAndMergeRuleModel;
import kd.fi.v2.fah.models.groupmerge.RebuildFieldHandle;

/**
 * Group/merge rule model: a fah_groupmerge saved through the stand-in, loaded as the model the voucher merge uses.
 */
class FahGroupMergeModelUtilTest {

    @Test
    void loadsTheSavedRuleWithItsMergeFieldsAndRebuildRules() {
        DynamicObject rule = BusinessDataServiceHelper.newDynamicObject("fah_groupmerge");
        rule.set("number", "GM-975");
        rule.set("name", "merge by booked date");
        // Summary type "2" is expected to load as VchSummaryTypeEnum.SUMMARY.
        rule.set("summarytype", "2");
        rule.set("bookdatesummary", true);
        rule.set("dc", true);
        rule.set("passtogl", true);
        // The flags checked by isIgnoreDesc, isIgnoreBusinessNum and isIgnoreExpireDate are
        // derived from this list.
        rule.set("customfielden", "1,3");
        DynamicObject mergeField = rule.getDynamicObjectCollection("customentryentity").addNew();
        mergeField.set("srcbilltype", "sample_bill");
        // Each braced field becomes one merge field for the bill type, in order, giving billno
        // then customer.number.
        mergeField.set("customfield", "{billno}{customer.number}");
        addRebuildRule(rule, "creator", "2", "975601", "BaseProp", true);
        addRebuildRule(rule, "attachment", "1", "7", "Int", true);
        addRebuildRule(rule, "bookdate", "0", "", "Date", false);
        addRebuildRule(rule, "bizdate", "0", "", "Date", false);
        SaveServiceHelper.save(new DynamicObject[]{rule});

        GroupAndMergeRuleModel model = FahGroupMergeModelUtil.getGroupAndMergeRuleModel((Long) rule.getPkValue());

        assertEquals("GM-975", model.getNumber());
        assertEquals(VchSummaryTypeEnum.SUMMARY, model.getMergeType());
        assertTrue(model.getIsClearZeroAmount());
        assertTrue(model.getGroupDimensionAndReCalField().get(0));
        assertFalse(model.getGroupDimensionAndReCalField().get(3));
        assertTrue(model.getGroupDimensionAndReCalField().get(6));
        assertEquals(Arrays.asList("billno", "customer.number"), model.getBillMergeField().get("sample_bill"));
        assertTrue(model.isIgnoreDesc() && model.isIgnoreBusinessNum() && !model.isIgnoreExpireDate());
        // the rebuild rules at work: a fixed creator, attachments summed, the dates left alone
        RebuildFieldHandle handle = new RebuildFieldHandle(model.getParam());
        // The creator passed in, 5, is replaced by the rule's fixed value 975601.
        handle.rebuildCreator(5L);
        // Attachment counts are added across calls, 2 plus 3, giving 5.
        handle.rebuildAttment(2, 1L, null);
        handle.rebuildAttment(3, 2L, null);
        assertEquals(975601L, handle.getCreatorId());
        assertEquals(5, handle.getAttachment());
        // The bookdate row is disabled, so booked dates are not rebuilt.
        assertFalse(handle.isRebuildBookedDate());
    }

    private static void addRebuildRule(DynamicObject rule, String field, String setType, String setValue, String dataType,
                                       boolean enable) {
        // Each call adds one revalue row: source field, set type, set value, enable flag and data
        // type.
        DynamicObject row = rule.getDynamicObjectCollection("revalueentry").addNew();
        row.set("srcfieldkey", field);
        row.set("fieldsettype", setType);
        row.set("fieldsetval", setValue);
        row.set("srcfieldenable", enable);
        row.set("datatype", dataType);
    }
}
