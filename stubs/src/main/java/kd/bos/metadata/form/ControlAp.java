// Stands in for the host platform's class: a control of a form's design (a field, an entry, a panel), with its parent.
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

public class ControlAp<T> {

    private final String id;
    private final String key;
    private final LocaleString name;
    private final String parentId;

    public ControlAp(String id, String key, LocaleString name, String parentId) {
        this.id = id;
        this.key = key;
        this.name = name;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public LocaleString getName() {
        return name;
    }

    public String getParentId() {
        return parentId;
    }
}
