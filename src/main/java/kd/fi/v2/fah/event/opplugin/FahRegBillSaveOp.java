/*
 * When a source-bill registration is saved, copies its srcbilldatefield value into bookeddate on
 * every fah_evt_gen_rule whose group equals the registration's source bill type number. It then
 * writes those rules back within the same operation transaction.
 */
package kd.fi.v2.fah.event.opplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 单据登记保存操作
 * 保存时，重置事件生成规则日期字段
 *
 */
public class FahRegBillSaveOp extends AbstractOperationServicePlugIn {

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);

        // Only the first entity of the operation is used, so in a batch save the other entities do
        // not update their rules.
        DynamicObject saveData = e.getDataEntities()[0];
        String srcBillType = saveData.getDynamicObject("srcbilltype").getString("number");
        QFilter qFilter = new QFilter("group", "=", srcBillType);
        DynamicObject[] evtGenRules = BusinessDataServiceHelper.load(
                "fah_evt_gen_rule", "bookeddate", qFilter.toArray());
        for (int i = 0; i < evtGenRules.length; i++) {
            evtGenRules[i].set("bookeddate", saveData.get("srcbilldatefield"));
        }
        SaveServiceHelper.update(evtGenRules);
    }
}
