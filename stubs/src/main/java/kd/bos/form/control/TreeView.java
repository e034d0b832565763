// Stands in for the host platform's class: a tree control: the nodes a plug-in puts in it, the focused node, and the
// listeners that hear a node clicked.
package kd.bos.form.control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.form.FormView;

public class TreeView extends Control {

    private final List<TreeNodeClickListener> treeNodeClickListeners = new ArrayList<>();
    private final List<TreeNode> roots = new ArrayList<>();
    private final TreeState treeState = new TreeState();

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        treeNodeClickListeners.add(listener);
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void addNode(TreeNode node) {
        roots.add(node);
    }

    /**
     * The node with the node's id, wherever it is in the tree, is replaced by the node.
     */
    public void updateNode(TreeNode node) {
        for (int i = 0; i < roots.size(); i++) {
            if (roots.get(i).getId().equals(node.getId())) {
                roots.set(i, node);
                return;
            }
            replace(roots.get(i), node);
        }
    }

    private static void replace(TreeNode parent, TreeNode node) {
        List<TreeNode> children = parent.getChildren();
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).getId().equals(node.getId())) {
                children.set(i, node);
                return;
            }
            replace(children.get(i), node);
        }
    }

    /**
     * Removes the node with that id and the nodes below it; a removed focused node leaves no node focused.
     */
    public void deleteNode(String nodeId) {
        roots.removeIf(root -> nodeId.equals(root.getId()));
        for (TreeNode root : roots) {
            delete(root, nodeId);
        }
        if (nodeId.equals(treeState.focusNodeId)) {
            treeState.focusNodeId = null;
        }
    }

    private static void delete(TreeNode parent, String nodeId) {
        parent.deleteChildNode(nodeId);
        if (parent.getChildren() != null) {
            for (TreeNode child : parent.getChildren()) {
                delete(child, nodeId);
            }
        }
    }

    public void deleteAllNodes() {
        roots.clear();
        treeState.focusNodeId = null;
    }

    public void focusNode(TreeNode node) {
        treeState.focusNodeId = node == null ? null : node.getId();
    }

    /**
     * The node is clicked: the listeners hear it.
     */
    public void treeNodeClick(String parentId, String nodeId) {
        TreeNodeEvent event = new TreeNodeEvent(this, nodeId);
        for (TreeNodeClickListener listener : treeNodeClickListeners) {
            listener.treeNodeClick(event);
        }
    }

    /**
     * The host side: the user clicks a node, which takes the focus.
     */
    public void clickNode(String nodeId) {
        ((FormView) view).beginRequest();
        treeState.focusNodeId = nodeId;
        treeNodeClick(null, nodeId);
    }

    /**
     * The host side: the node with that id, null when the tree has none.
     */
    public TreeNode getNode(String nodeId) {
        for (TreeNode root : roots) {
            TreeNode found = root.getTreeNode(nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Which node has the focus.
     */
    public static class TreeState implements Serializable {

        private static final long serialVersionUID = 1L;

        private String focusNodeId;

        public String getFocusNodeId() {
            return focusNodeId;
        }
    }
}
