// Stands in for the host platform's class: hears a reference field's F7 list before it opens.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent event);
}
