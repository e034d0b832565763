// Stands in for the host platform's class: the kind of a confirm box.
package kd.bos.form;

public enum ConfirmTypes {
    Default, Delete, Save, Wait
}
