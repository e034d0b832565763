// Stands in for the host platform's class: the view asks the plug-ins for the control of a key; one may give its own.
package kd.bos.form.events;

import kd.bos.form.control.Control;

public class OnGetControlArgs {

    private final String key;
    private Control control;

    public OnGetControlArgs(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }
}
