/*
 * Helpers for event-rule configuration pages. showDynamicExtractFieldForm opens the dynamic
 * value-setting form as a modal dialog, passing page, field, bill and entry keys plus any existing
 * setting as custom parameters, and registers a close callback on the calling plugin. The two
 * generate methods walk an entity's parent chain recursively to build the caption prefix and the
 * key prefix of a field from its containing entities, outermost first.
 */
package kd.fi.v2.fah.utils;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.fi.v2.fah.constant.FahDynFieldConstant;
import kd.fi.v2.fah.constant.FahEntityConstant;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;

/**
 * 事件规则及其配置界面的公共方法
 */
public class EventRuleUtils {

    /**
     * 打开动态取值设置界面：设置来源页面(sourcePage，页面id为sourcePageId)上的字段sourcePageField如何从来源单据
     * sourceBill(分录entryNumber)取值。已有设置sourceModel以Base64带入界面；界面关闭时回调plugin，回调标识为该字段标识，
     * 返回值为取值描述(dynFldDesc)及取值设置(dynFldVal)
     */
    public static void showDynamicExtractFieldForm(IFormView view, Long sourcePageId, AbstractFormPlugin plugin, String sourcePage,
            String sourcePageField, String sourceBill, String entryNumber, DynamicExtractFieldValueSetData sourceModel) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(FahEntityConstant.FAH_DYN_EXTFLD_SET);
        // Modal, so the caller gets the result through the close callback rather than by reading
        // the form while it is open.
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam(FahDynFieldConstant.SOURCE_PAGE, sourcePage);
        parameter.setCustomParam(FahDynFieldConstant.SOURCE_PAGE_ID, sourcePageId);
        parameter.setCustomParam(FahDynFieldConstant.SOURCE_PAGE_FIELD, sourcePageField);
        parameter.setCustomParam(FahDynFieldConstant.SOURCE_BILL, sourceBill);
        parameter.setCustomParam(FahDynFieldConstant.ENTRY_NUMBER, entryNumber);
        // Without an existing setting the source-model parameter is left out entirely, not passed
        // as null.
        if (sourceModel != null) {
            parameter.setCustomParam(FahDynFieldConstant.SOURCE_MODEL, SerializationUtils.serializeToBase64(sourceModel));
        }
        // The callback's action id is the field key, so a plugin that opens this form for several
        // fields can tell which field the returned values belong to.
        parameter.setCloseCallBack(new CloseCallBack(plugin, sourcePageField));
        view.showForm(parameter);
    }

    /**
     * 字段所在实体的标题前缀：单据头的字段没有前缀，分录的字段为"分录名."，子分录的字段为"分录名.子分录名."
     *
     * @param parent 字段所在的实体
     */
    public static void generateParentCaption(StringBuilder caption, IDataEntityType parent) {
        // An entity without a parent is the bill header; it adds nothing, which is how header
        // fields get no prefix and where the recursion stops.
        if (parent == null || parent.getParent() == null) {
            return;
        }
        // Ancestors are appended first, so for sub-entry S under entry E the caption becomes
        // "E.S.".
        generateParentCaption(caption, parent.getParent());
        caption.append(parent.getDisplayName().toString()).append('.');
    }

    /**
     * 字段所在实体的标识前缀：单据头的字段没有前缀，分录的字段为"分录标识."，子分录的字段为"分录标识.子分录标识."
     *
     * @param parent 字段所在的实体
     */
    public static void generateParentValue(StringBuilder value, IDataEntityType parent) {
        if (parent == null || parent.getParent() == null) {
            return;
        }
        // Same walk as the caption version, but it appends keys: sub-entry s under entry e gives
        // "e.s.".
        generateParentValue(value, parent.getParent());
        value.append(parent.getName()).append('.');
    }
}
