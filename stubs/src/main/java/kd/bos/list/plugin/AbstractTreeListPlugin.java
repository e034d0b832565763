// Stands in for the host platform's class: a plug-in of a list that has a tree beside it.
package kd.bos.list.plugin;

public abstract class AbstractTreeListPlugin extends AbstractListPlugin {
}
