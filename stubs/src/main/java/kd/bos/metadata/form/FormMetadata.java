// Stands in for the host platform's class: a form's design: its controls.
package kd.bos.metadata.form;

import java.util.List;

public class FormMetadata {

    private final List<ControlAp<?>> items;

    public FormMetadata(List<ControlAp<?>> items) {
        this.items = items;
    }

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public ControlAp<?> getItem(String id) {
        for (ControlAp<?> item : items) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
