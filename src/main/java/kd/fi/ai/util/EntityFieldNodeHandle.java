/*
 * Builds an entity field tree from the option's parameters on every call, with no caching. It
 * pairs the tree with one of three node lists: the root alone, every node in depth-first order, or
 * the root's direct children.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 按构建参数生成实体的字段树: 整棵树, 全部节点的平铺列表, 或仅第一层节点
 */
public class EntityFieldNodeHandle {

    private final EntityFieldTreeOption option;

    public EntityFieldNodeHandle(EntityFieldTreeOption option) {
        this.option = option;
    }

    public EntityFieldTreeResult getNodes() {
        TreeNode root = EntityTreeUtil.getEntityFieldNodes(option.getParam());
        return new EntityFieldTreeResult(root, Collections.singletonList(root));
    }

    public EntityFieldTreeResult getSimNodes() {
        TreeNode root = EntityTreeUtil.getEntityFieldNodes(option.getParam());
        List<TreeNode> nodes = new ArrayList<>();
        // Nodes are added in preorder, so a parent comes before its children. A root with child A
        // (which has child A1) and child B gives root, A, A1, B.
        flatten(root, nodes);
        return new EntityFieldTreeResult(root, nodes);
    }

    public EntityFieldTreeResult getSimLevelNodes() {
        TreeNode root = EntityTreeUtil.getEntityFieldNodes(option.getParam());
        // A root with null children gives an empty list rather than null.
        List<TreeNode> nodes = root.getChildren() == null ? new ArrayList<>() : new ArrayList<>(root.getChildren());
        return new EntityFieldTreeResult(root, nodes);
    }

    private static void flatten(TreeNode node, List<TreeNode> nodes) {
        nodes.add(node);
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                flatten(child, nodes);
            }
        }
    }
}
