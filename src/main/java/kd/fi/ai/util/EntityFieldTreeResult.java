/*
 * Pairs a field tree's root with a node list. Both are stored as given and returned without
 * copying.
 */
package kd.fi.ai.util;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 字段树的构建结果: 根节点, 以及按需要展开后的节点列表
 */
public class EntityFieldTreeResult {

    private final TreeNode root;
    private final List<TreeNode> nodes;

    public EntityFieldTreeResult(TreeNode root, List<TreeNode> nodes) {
        this.root = root;
        this.nodes = nodes;
    }

    public TreeNode getRoot() {
        return root;
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }
}
