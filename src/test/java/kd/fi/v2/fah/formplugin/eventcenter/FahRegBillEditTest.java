/*
 * Saves a bizapp with deploystatus 1 and a bill entity under it, opens a new registration form and
 * checks that the source bill type F7 leaves that bill out while offering sample_order. Picking
 * sample_order fills three combo drop-downs, read back through captions, and a second status
 * picked after the first is refused while the first is kept. The registration is then saved, read
 * back by query and deleted.
 */
package kd.fi.v2.fah.formplugin.eventcenter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.example.SampleData;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboEdit;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * F4: the registration form (FahRegBillEdit) offers only bill types of deployed applications, fills the org, date
 * and status drop-downs from the picked bill's metadata and refuses a second status.
 */
class FahRegBillEditTest {

    @BeforeAll
    static void sampleData() {
        SampleData.load();
    }

    /**
     * Flattens a combo's items into value=caption strings so a whole drop-down compares as one
     * list.
     */
    private static List<String> captions(FormView form, String key) {
        return ((ComboEdit) form.getControl(key)).getComboItems().stream()
                .map(item -> item.getValue() + "=" + item.getCaption().getLocaleValue()).collect(Collectors.toList());
    }

    @Test
    void billTypeF7FillsTheDropDownsAndASecondStatusIsRefused() {
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("id", 95400001L);
        app.set("deploystatus", "1");
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        bill.set("id", "f4_undeployed_bill");
        bill.set("number", "f4_undeployed_bill");
        bill.set("bizappid", app);
        // The app is saved first so that the bill's bizappid refers to a stored app.
        SaveServiceHelper.save(new DynamicObject[] {app});
        SaveServiceHelper.save(new DynamicObject[] {bill});
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("fah_regbill");
        FormView form = FormView.open(parameter, null);

        // Row -1 is passed for this header field, where the entry field in the relation test
        // passes row 0.
        List<Object> offered = form.f7Select("srcbilltype", -1);
        assertTrue(offered.contains("sample_order"));
        assertFalse(offered.contains("f4_undeployed_bill"));

        form.setValue("srcbilltype", "sample_order");
        assertEquals(List.of("org=样例订单.销售组织"), captions(form, "srcbillorgfield"));
        assertEquals(List.of("bizdate=样例订单.订单日期"), captions(form, "srcbilldatefield"));
        assertEquals(List.of("A=暂存", "B=已提交", "C=已审核"), captions(form, "srcbillstatus"));

        // Combo values are comma-framed: a single status C is stored as ,C, and two statuses as
        // ,A,C,.
        form.setValue("srcbillstatus", ",C,");
        form.setValue("srcbillstatus", ",A,C,");
        assertEquals(List.of("当前版本单据状态暂不支持多选，请重新选择。"), form.getNotifications());
        // The refused multi-select leaves the earlier single status in the model.
        assertEquals(",C,", form.getModel().getValue("srcbillstatus"));

        form.setValue("srcbillorgfield", "org");
        form.setValue("srcbilldatefield", "bizdate");
        assertTrue(form.invokeOperation("save").isSuccess());
        Object id = form.getModel().getValue("id");
        DynamicObject saved = QueryServiceHelper.queryOne("fah_regbill", "srcbilltype,srcbillorgfield,srcbilldatefield,srcbillstatus",
                new QFilter("id", "=", id).toArray());
        assertEquals("sample_order|org|bizdate|,C,", saved.getString("srcbilltype") + "|" + saved.getString("srcbillorgfield")
                + "|" + saved.getString("srcbilldatefield") + "|" + saved.getString("srcbillstatus"));
        // The other tests read the sample bills' registrations: this one goes again.
        DeleteServiceHelper.delete("fah_regbill", new QFilter("id", "=", id).toArray());
    }
}
