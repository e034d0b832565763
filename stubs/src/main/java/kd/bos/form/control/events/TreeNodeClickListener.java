// Stands in for the host platform's class: hears node clicks on a tree.
package kd.bos.form.control.events;

public interface TreeNodeClickListener {

    default void treeNodeClick(TreeNodeEvent e) {
    }
}
