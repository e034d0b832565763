/*
 * Dropdown element whose items are copied from a combo field on another form. The same items are
 * loaded into the registered ComboProp, the ComboEdit control and the control metadata, and the
 * default value is applied to the property and the metadata.
 */
package kd.fi.v2.fah.element;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.property.ComboProp;
import kd.bos.form.control.Control;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.ComboItem;

/**
 * 下拉列表元素：下拉项取自表单 formId 上的下拉字段 comboFieldKey
 */
public class ComboElement extends Element {

    private static final long serialVersionUID = 1L;

    private final String formId;

    private final String comboFieldKey;

    private final String defaultValue;

    public ComboElement(String name, String caption, String entryKey, String formId, String comboFieldKey, boolean mustInput,
            String defaultValue, boolean lock) {
        super(name, caption, entryKey, mustInput, lock);
        this.formId = formId;
        this.comboFieldKey = comboFieldKey;
        this.defaultValue = defaultValue;
    }

    private List<ComboItem> getComboItems() {
        // Reads the form's entity type from the metadata cache on every call. The cast assumes
        // comboFieldKey is a combo field on that form; any other property type fails with
        // ClassCastException.
        ComboProp template = (ComboProp) EntityMetadataCache.getDataEntityType(formId).findProperty(comboFieldKey);
        // Copies the items into a new list, so the property, the control and the metadata each get
        // their own list rather than the template's.
        return new ArrayList<>(template.getComboItems());
    }

    @Override
    void registerProp(EntityType type) {
        ComboProp property = new ComboProp();
        property.setComboItems(getComboItems());
        // The default value is set only on the property and in the metadata, not on the control.
        property.setDefaultValue(defaultValue);
        register(type, property);
    }

    @Override
    protected Control createControl() {
        ComboEdit comboEdit = new ComboEdit();
        comboEdit.setComboItems(getComboItems());
        return comboEdit;
    }

    @Override
    protected Map<String, Object> createControlMeta() {
        Map<String, Object> meta = super.createControlMeta();
        meta.put("items", getComboItems());
        meta.put("defaultValue", defaultValue);
        return meta;
    }

    @Override
    protected String getType() {
        return "combo";
    }
}
