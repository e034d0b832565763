/*
 * Base type for fields (or entries) added to a form at runtime. Each element builds its control
 * keyed by its name, registers a dynamic property of the same name on an entity type, and
 * describes its control as a metadata map. Subclasses choose the property in registerProp and the
 * type string in getType, and may override createControl and createControlMeta. Elements are
 * Serializable, so an element's field values must be serializable too.
 */
package kd.fi.v2.fah.element;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.EntityType;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;

/**
 * 运行时元素：运行时加到界面上的一个字段(或一个分录)。元素在界面上生成自己的控件，并把自己的属性注册到实体类型上；
 * 元素可序列化，放在页面缓存中跨请求保留。
 */
public abstract class Element implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 标识：字段或分录的标识，也是控件的标识
     */
    protected final String name;

    protected final String caption;

    /**
     * 所在分录的标识
     */
    protected final String entryKey;

    protected final boolean mustInput;

    /**
     * 锁定：控件不可编辑
     */
    protected final boolean lock;

    /**
     * Elements start visible; setVisible must be called before createControlMeta or
     * EntryElement.build for the change to take effect there.
     */
    protected boolean visible = true;

    /**
     * 弹性字段类型，如 "2" 为分流条件字段
     */
    protected String flexFieldType;

    protected Element(String name, String caption, String entryKey, boolean mustInput, boolean lock) {
        this.name = name;
        this.caption = caption;
        this.entryKey = entryKey;
        this.mustInput = mustInput;
        this.lock = lock;
    }

    public String getName() {
        return name;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setFlexFieldType(String flexFieldType) {
        this.flexFieldType = flexFieldType;
    }

    /**
     * 元素在界面上的控件
     */
    public Control getControl(IFormView view) {
        // The control gets the element's name as its key, which ties it to the property registered
        // under the same name.
        Control control = createControl();
        control.setKey(name);
        control.setView(view);
        return control;
    }

    /**
     * Plain Control for elements that do not override this, such as the date and checkbox
     * elements.
     */
    protected Control createControl() {
        return new Control();
    }

    /**
     * 把元素的属性注册到实体类型上
     */
    abstract void registerProp(EntityType type);

    /**
     * 以元素的标识和标题注册属性(同名属性被替换)
     */
    protected void register(EntityType type, DynamicProperty property) {
        // The property name and caption come from the element, so the property and the control
        // share the same key.
        property.setName(name);
        property.setDisplayName(new LocaleString(caption));
        type.addProperty(property);
    }

    /**
     * 控件的设计：标识、标题、类型、必录、可见、锁定及弹性字段类型
     */
    protected Map<String, Object> createControlMeta() {
        // LinkedHashMap keeps the keys in insertion order. flexFieldType is null unless it was
        // set.
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("key", name);
        meta.put("caption", caption);
        meta.put("type", getType());
        meta.put("mustInput", mustInput);
        meta.put("visible", visible);
        meta.put("lock", lock);
        meta.put("flexFieldType", flexFieldType);
        return meta;
    }

    /**
     * 控件类型，如 text、basedata、date、combo、checkbox、entry
     */
    protected abstract String getType();
}
