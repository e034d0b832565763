/*
 * Guards event type editing. After binding, it locks the number of a saved type that EventUtil
 * reports as referenced, and hides save in view mode. Before a save, it rejects numbers that are
 * not letters, digits or underscores, or that another fah_evt_type record already uses.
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

public class FahEvtTypeEdit extends AbstractFormPlugin {


    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Object id = this.getModel().getValue("id");
        // An id of 0 marks an unsaved record, so the reference lookup runs only for stored types.
        if(id!=null&&Long.parseLong(id.toString())!=0&& EventUtil.evtTypeIsQuote((Long) id)){
            // 已被引用的事件类型不允许修改编码
            this.getView().setEnable(false, new String[]{"number"});
        }
        if(OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())){
            this.getView().setVisible(false,new String[]{"btnsave"});
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args)
    {
        String keyName = ((FormOperate)args.getSource()).getOperateKey();
        if ("save".equals(keyName))
        {
            String number = (String)this.getModel().getValue("number");
            // matches() tests the whole string, so "EVT_01" passes while "evt-1" or an empty
            // number fails.
            Pattern NumberMatch_Pattern = Pattern.compile("[a-zA-Z0-9_]+");
            if(!NumberMatch_Pattern.matcher(number).matches())
            {
                this.getView().showTipNotification(ResManager.loadKDString("编码只支持英文、数字和下划线。", "FahEvtTypeEdit_0", "fi-ai-formplugin", new Object[0]));
                args.setCancel(true);
                return;
            }
            QFilter filters = new QFilter("number", "=", number);
            Object id = this.getModel().getValue("id");
            if (id != null) {
                // Excludes the record's own id so re-saving an unchanged number is not reported as
                // a duplicate.
                filters.and(new QFilter("id", "!=", id));
            }
            if (QueryServiceHelper.exists("fah_evt_type", new QFilter[] { filters }))
            {
                this.getView().showTipNotification(String.format(ResManager.loadKDString("编码“%1$s”已存在，请重新输入。", "FahEvtTypeEdit_1", "fi-ai-formplugin", new Object[0]), new Object[] { number }));
                args.setCancel(true);
            }
        }
    }
}
