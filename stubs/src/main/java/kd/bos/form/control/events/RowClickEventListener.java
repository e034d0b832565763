// Stands in for the host platform's class: hears row clicks on a grid.
package kd.bos.form.control.events;

public interface RowClickEventListener {

    default void entryRowClick(RowClickEvent e) {
    }
}
