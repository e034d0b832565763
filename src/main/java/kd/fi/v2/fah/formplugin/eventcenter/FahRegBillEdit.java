/*
 * Edit-form plugin for a source bill registration: the user picks a source bill type, and the form
 * fills three drop-downs from that bill's metadata. Binding a saved record and changing the bill
 * type both run buildComboEditValue. It fills the org-field and date-field combos through
 * ExtractFieldUtils and fills the status combo from the bill's billstatus property. Changing the
 * bill type first clears the three stored selections, and the F7 lookup for the bill type is
 * limited by the app's deploystatus.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.v2.fah.utils.ExtractFieldUtils;

public class FahRegBillEdit extends AbstractFormPlugin implements BeforeF7SelectListener {

    @Override
    public void registerListener(EventObject e) {
        // Registers this plugin as the F7 listener so that beforeF7Select can filter the
        // srcbilltype lookup.
        BasedataEdit basedataEdit = this.getControl("srcbilltype");
        basedataEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void afterBindData(EventObject e)
    {
        super.afterBindData(e);
        // Combo items are rebuilt every time a record is bound, so a saved record shows the
        // choices that belong to its own bill type.
        DynamicObject srcBillType = (DynamicObject) this.getModel().getValue("srcbilltype");
        if (srcBillType != null) {
            buildComboEditValue(srcBillType);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String propName = e.getProperty().getName();
        if (propName.equals("srcbilltype")) {
            // These are cleared before rebuilding because the field keys and status keys came from
            // the previously chosen bill type and may not exist on the new one.
            this.getModel().setValue("srcbillorgfield", "");
            this.getModel().setValue("srcbilldatefield", "");
            this.getModel().setValue("srcbillstatus", "");

            DynamicObject srcBillType = (DynamicObject) this.getModel().getValue("srcbilltype");
            if (srcBillType != null) {
                buildComboEditValue(srcBillType);
            }
        }
        else if (propName.equals("srcbillstatus")) {
            String selectedStatus = (String) this.getModel().getValue("srcbillstatus");
            if (selectedStatus != null && !selectedStatus.isEmpty()) {
                // The value loses its first and last character and is split on commas. For
                // example, ",A,B," becomes [A, B], whose length of 2 raises the error, while ",A,"
                // gives one key and passes.
                String[] selected = selectedStatus.substring(1, selectedStatus.length() - 1).split(",");
                if (selected.length > 1) {
                    this.getView().showErrorNotification(
                            ResManager.loadKDString("当前版本单据状态暂不支持多选，请重新选择。", "FahRegBillEdit_0", "fi-ai-formplugin"));
                    // Restores the value held before this change, taken from the first change-set
                    // entry, so only one status stays selected.
                    this.getModel().setValue("srcbillstatus", e.getChangeSet()[0].getOldValue());
                    return;
                }
            }
        }
    }


    /**
     * Fills all three combos for the given bill type. Each call recomputes the item lists from
     * metadata and sets them on the controls, replacing the previous items.
     */
    private void buildComboEditValue (DynamicObject srcBillType) {
        String name = srcBillType.getString("name");
        String number = srcBillType.getString("number");

        ComboEdit comboEdit;
        LocaleString localeString;

        List<ComboItem> comboItems = ExtractFieldUtils.getEntityFieldFromSourcePageAndField("fah_regbill", "srcbillorgfield", number, null);
        for (ComboItem item : comboItems) {
            // Captions get the bill name and a dot as a prefix. For example, bill name "Order" and
            // field caption "Org" display as "Order.Org".
            localeString = new LocaleString(name + "." + item.getCaption());
            item.setCaption(localeString);
        }
        comboEdit = this.getControl("srcbillorgfield");
        comboEdit.setComboItems(comboItems);

        comboItems = ExtractFieldUtils.getEntityFieldFromSourcePageAndField("fah_regbill", "srcbilldatefield", number, null);
        for (ComboItem item : comboItems) {
            localeString = new LocaleString(name + "." + item.getCaption());
            item.setCaption(localeString);
        }
        comboEdit = this.getControl("srcbilldatefield");
        comboEdit.setComboItems(comboItems);

        // Status items get no bill-name prefix; their captions are the status names as the bill
        // defines them.
        comboItems = buildSrcBillStatus(number);
        comboEdit = this.getControl("srcbillstatus");
        comboEdit.setComboItems(comboItems);
    }

    /**
     * Returns an empty list, which leaves the combo with no choices, when the number is null or
     * empty, when no entity metadata exists for it, or when it has no billstatus property.
     * Otherwise it returns one item per status in definition order, with the status key as value
     * and the status name as caption.
     */
    private List<ComboItem> buildSrcBillStatus(String number) {
        if (number == null || number.isEmpty()) {
            return new ArrayList<>();
        }

        MainEntityType billMainType = MetadataServiceHelper.getDataEntityType(number);
        if (billMainType == null) {
            return new ArrayList<>();
        }

        BillStatusProp statusProp = (BillStatusProp) billMainType.getProperty("billstatus");
        if (statusProp == null) {
            return new ArrayList<>();
        }

        List<BillStatusProp.StatusItemPro> statusItems = statusProp.getStatusItems();
        List<ComboItem> items = new LinkedList<>();
        for (BillStatusProp.StatusItemPro statusItem : statusItems) {
            ComboItem comboItem = new ComboItem();
            comboItem.setValue(statusItem.getStatusKey());
            comboItem.setCaption(statusItem.getStatusName());
            items.add(comboItem);
        }
        return items;
    }
    /**
     * f7选择源单类型前进行过滤
     *
     * @param beforeF7SelectEvent
     */
    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String fieldKey = beforeF7SelectEvent.getProperty().getName();
        if (StringUtils.equals(fieldKey, "srcbilltype")) {
            // Only bill types whose app has deploystatus "2" are offered; the condition is added
            // to the lookup's own query.
            QFilter idDeploy = new QFilter("bizappid.deploystatus", QCP.equals, "2");
            beforeF7SelectEvent.addCustomQFilter(idDeploy);
        }
    }
}
