// Stands in for the host platform's class: a label of a form, whose text a plug-in may set.
package kd.bos.form.control;

public class Label extends Control {

    private String text;

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The host side: the text the label shows.
     */
    public String getText() {
        return text;
    }
}
