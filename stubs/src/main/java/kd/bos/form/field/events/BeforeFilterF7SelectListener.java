// Stands in for the host platform's class: hears the filter panel's reference fields before they offer values.
package kd.bos.form.field.events;

public interface BeforeFilterF7SelectListener {

    void beforeF7Select(BeforeFilterF7SelectEvent event);
}
