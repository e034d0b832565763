/*
 * Describes a text-valued form element: it registers a TextProp on the entity type, adds maxLength
 * and editStyle to the control metadata map built by the parent, and reports its type as "text".
 * All public constructors delegate to the private one.
 */
package kd.fi.v2.fah.element;

import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.property.TextProp;

/**
 * 文本元素
 */
public class TextElement extends Element {

    private static final long serialVersionUID = 1L;

    /**
     * 最大长度，0为不限
     */
    private final int maxLength;

    /**
     * 编辑风格：1 为带按钮的文本，点击按钮触发控件的点击事件(如打开设置界面)
     */
    private final int editStyle;

    public TextElement(String name, String caption, String entryKey) {
        // Settings left out default to not required, maxLength 0 (no limit) and editStyle 0. A
        // length limit can only be set together with mustInput, and no public constructor sets
        // both maxLength and editStyle.
        this(name, caption, entryKey, false, 0, 0);
    }

    public TextElement(String name, String caption, String entryKey, boolean mustInput) {
        this(name, caption, entryKey, mustInput, 0, 0);
    }

    public TextElement(String name, String caption, String entryKey, boolean mustInput, int maxLength) {
        this(name, caption, entryKey, mustInput, maxLength, 0);
    }

    public TextElement(String name, String caption, String entryKey, int editStyle) {
        this(name, caption, entryKey, false, 0, editStyle);
    }

    private TextElement(String name, String caption, String entryKey, boolean mustInput, int maxLength, int editStyle) {
        // Text elements always pass false as the parent's last flag.
        super(name, caption, entryKey, mustInput, false);
        this.maxLength = maxLength;
        this.editStyle = editStyle;
    }

    @Override
    void registerProp(EntityType type) {
        register(type, new TextProp());
    }

    @Override
    protected Map<String, Object> createControlMeta() {
        Map<String, Object> meta = super.createControlMeta();
        // These keys go into the map the parent returned, and Map.put replaces any value the
        // parent stored under the same key.
        meta.put("maxLength", maxLength);
        meta.put("editStyle", editStyle);
        return meta;
    }

    @Override
    protected String getType() {
        return "text";
    }
}
