/*
 * Edits business event class records. The number field is locked once a saved class is reported as
 * referenced by EventUtil.evtClassIsQuote, and the save button is hidden in view status. On save,
 * the number must be made only of ASCII letters, digits and underscores. It must also differ from
 * every other fah_evt_class record, else the save is cancelled with a tip.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.EventObject;
import java.util.regex.Pattern;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.util.EventUtil;

/**
* @Description 业务事件类别编辑
 */

public class FahEvtClassEdit extends AbstractFormPlugin {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object id = this.getModel().getValue("id");
        // New records carry a null or 0 id and are never checked for references. The later cast
        // assumes the stored id is a Long.
        if (id != null && Long.parseLong(id.toString()) != 0) {
            if (EventUtil.evtClassIsQuote((Long) id)) {
                //编码不可改
                this.getView().setEnable(Boolean.valueOf(false), "number");
            }
        }
        // 看详情
        if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
            this.getView().setVisible(false, "btnsave");
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        FormOperate formOperate = (FormOperate) args.getSource();
        String keyName = formOperate.getOperateKey();
        if ("save".equals(keyName)) {
            String number = (String) this.getModel().getValue("number");
            // matches() tests the whole string and "+" needs at least one character. For example,
            // "EV_01" passes, while "EV-01" and "" are refused.
            Pattern NumberMatch_Pattern = Pattern.compile("[a-zA-Z0-9_]+");
            if (!NumberMatch_Pattern.matcher(number).matches()) {
                this.getView().showTipNotification(ResManager.loadKDString("编码只支持英文、数字和下划线。",
                        "FahEvtClassEdit_1", "fi-ar-formplugin"));
                args.setCancel(true);
                return;
            }
            QFilter filters = new QFilter("number", "=", number);
            Object id = this.getModel().getValue("id");
            // Excluding the record's own id lets an unchanged number be saved again without
            // counting as a duplicate of itself.
            if (id != null) {
                filters.and(new QFilter("id", "!=", id));
            }
            boolean exists = QueryServiceHelper.exists("fah_evt_class", new QFilter[]{filters});
            if (exists) {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("编码“%1$s”已存在，请重新输入。",
                        "FahEvtClassEdit_2", "fi-ar-formplugin"), number));
                args.setCancel(true);
            }
        }
    }
}
