/*
 * Runtime entry (grid) element holding an ordered list of column elements. build pushes each
 * column's visibility and lock to the view and sends one metadata update with the columns' design.
 * registerEntryProp registers each column's property on the entry's entity type. The entry itself
 * registers no property.
 */
package kd.fi.v2.fah.element;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;

/**
 * 分录元素：一个单据体及其运行时的列(items)。build 在界面上重建单据体控件，registerEntryProp 把各列的属性注册到
 * 单据体的实体类型上。
 */
public class EntryElement extends Element {

    private static final long serialVersionUID = 1L;

    /**
     * The list is replaced whole by setItems. Column order follows the list order.
     */
    private List<Element> items = new LinkedList<>();

    /**
     * 分页显示
     */
    private boolean splitPage;

    public EntryElement(String entryKey) {
        // The entry key is used as both name and caption, and the parent entry key is null.
        super(entryKey, entryKey, null, false, false);
    }

    public List<Element> getItems() {
        return items;
    }

    public void setItems(List<Element> items) {
        this.items = items;
    }

    public void setSplitPage(boolean splitPage) {
        this.splitPage = splitPage;
    }

    /**
     * 在界面上重建单据体控件：控件设计为各列的设计；隐藏的列不可见，锁定的列不可编辑
     */
    public void build(IFormView view) {
        // Each column is shown or hidden, and enabled unless locked, by its own name; a locked
        // column becomes disabled.
        List<Map<String, Object>> columns = new ArrayList<>(items.size());
        for (Element item : items) {
            columns.add(item.createControlMeta());
            view.setVisible(item.visible, item.name);
            view.setEnable(!item.lock, item.name);
        }
        Map<String, Object> meta = createControlMeta();
        meta.put("columns", columns);
        // The whole entry design, with the columns nested under "columns", goes to the view under
        // the entry's key in one update.
        view.updateControlMetadata(name, meta);
    }

    /**
     * 把各列的属性注册到单据体的实体类型上
     */
    public void registerEntryProp(EntryType entryType) {
        registerProp(entryType);
    }

    @Override
    void registerProp(EntityType type) {
        // The column properties are added to the given type in list order. With no items, nothing
        // is registered.
        for (Element item : items) {
            item.registerProp(type);
        }
    }

    @Override
    protected Control createControl() {
        return new EntryGrid();
    }

    @Override
    protected Map<String, Object> createControlMeta() {
        Map<String, Object> meta = super.createControlMeta();
        meta.put("splitPage", splitPage);
        return meta;
    }

    @Override
    protected String getType() {
        return "entry";
    }
}
