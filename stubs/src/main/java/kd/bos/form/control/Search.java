// Stands in for the host platform's class: a search box; its listeners hear the text the user enters.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.mvc.form.FormView;

public class Search extends Control {

    private final List<SearchEnterListener> enterListeners = new ArrayList<>();

    public void addEnterListener(SearchEnterListener listener) {
        enterListeners.add(listener);
    }

    /**
     * The host side: the user types a text and presses enter.
     */
    public void enter(String text) {
        ((FormView) view).beginRequest();
        SearchEnterEvent event = new SearchEnterEvent(this, text);
        for (SearchEnterListener listener : enterListeners) {
            listener.search(event);
        }
    }
}
