// Stands in for the host platform's class: hears enter in a search box.
package kd.bos.form.control.events;

public interface SearchEnterListener {

    void search(SearchEnterEvent e);
}
