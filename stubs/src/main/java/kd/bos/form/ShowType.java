// Stands in for the host platform's class: where a form opens.
package kd.bos.form;

public enum ShowType {
    Modal, MainNewTabPage, InCurrentForm, NewWindow, Floating
}
