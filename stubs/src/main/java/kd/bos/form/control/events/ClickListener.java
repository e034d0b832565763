// Stands in for the host platform's class: hears clicks on buttons and toolbar items.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {

    default void click(EventObject e) {
    }

    default void itemClick(ItemClickEvent e) {
    }
}
