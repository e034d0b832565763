/*
 * Blocks deletion of source-bill registrations in two passes. Any selected row whose enable value
 * is the string "1" is rejected at once, and the source bill type numbers of all other rows are
 * gathered into one set. That set goes in one call to RegBillDao.hasGenOrDispatchRule, and each
 * row whose number is in the returned set is rejected because generation or dispatch rules still
 * exist for it.
 */
package kd.fi.v2.fah.event.opplugin;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.fi.v2.fah.dao.event.RegBillDao;

/**
 * 单据登记删除操作
 *
 */
public class FahRegBillDeleteOp extends AbstractOperationServicePlugIn {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Both fields are read by the validator below, so they are added to the field keys loaded
        // for the operation.
        e.getFieldKeys().add("enable");
        e.getFieldKeys().add("srcbilltype");
        super.onPreparePropertys(e);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.getValidators().add(new AbstractValidator() {
            public void validate() {
                Set<String> disableSrcBills = new HashSet<>();
                for (ExtendedDataEntity entity : this.getDataEntities()) {
                    //校验是否删除登记单据
                    DynamicObject srcBill = (DynamicObject) entity.getValue("srcbilltype");
                    // Only the exact string "1" counts as enabled; any other value, including
                    // null, sends the row on to the rule check.
                    if ("1".equals(entity.getValue("enable"))) {
                        addErrorMessage(entity, String.format(
                                ResManager.loadKDString("来源单据“%s”已启用，不能删除。",
                                        "FahRegBillDeleteOp_0", "fi-ai-opplugin"),
                                srcBill.getString("name")));
                    } else {
                        disableSrcBills.add(srcBill.getString("number"));
                    }
                }

                if (disableSrcBills.isEmpty()) {
                    return;
                }

                // A single lookup covers the whole batch and returns the numbers that have
                // generation or dispatch rules; an empty result ends validation.
                Set<String> hasGenOrDispatchRule = RegBillDao.hasGenOrDispatchRule(disableSrcBills);
                if (hasGenOrDispatchRule.isEmpty()) {
                    return;
                }
                // This pass checks every row again, so a row already rejected as enabled can also
                // get this message when another row with the same source bill number was
                // collected.
                for (ExtendedDataEntity entity : this.getDataEntities()) {
                    //校验是否删除登记单据
                    DynamicObject srcBill = (DynamicObject) entity.getValue("srcbilltype");
                    if (hasGenOrDispatchRule.contains(srcBill.getString("number"))) {
                        addErrorMessage(entity, String.format(
                                ResManager.loadKDString("来源单据“%s”已创建事件规则或事件分流规则，不能删除。",
                                        "FahRegBillDeleteOp_1", "fi-ai-opplugin"),
                                srcBill.getString("name")));
                    }
                }
            }
        });
    }
}
