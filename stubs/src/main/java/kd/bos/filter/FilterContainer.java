// Stands in for the host platform's class: the filter panel of a list; its reference fields tell their listeners
// before they offer values.
package kd.bos.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeFilterF7SelectListener;

public class FilterContainer extends Control {

    private final List<BeforeFilterF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public void addBeforeF7SelectListener(BeforeFilterF7SelectListener listener) {
        beforeF7SelectListeners.add(listener);
    }

    public List<BeforeFilterF7SelectListener> getBeforeF7SelectListeners() {
        return beforeF7SelectListeners;
    }
}
