// Part of the host stand-in: the start. Boots the stand-in, loads the sample data and does the host's part once
// for each kind of entry point, printing what comes back.
package kd.bos.example;

import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.tree.TreeNode;
import kd.fi.ai.util.EntityTreeUtil;

public class HostExample {

    public static void main(String[] args) {
        SampleData.load();

        System.out.println("== Field tree of the sample bill (EntityTreeUtil)");
        Map<String, Object> param = new HashMap<>();
        param.put("entityType", "sample_bill");
        param.put("maxLevel", 1);
        print(EntityTreeUtil.getEntityFieldNodes(param), "");
    }

    private static void print(TreeNode node, String indent) {
        System.out.println(indent + node.getId() + "  " + node.getText() + ("1".equals(node.getType()) ? "  *" : ""));
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                print(child, indent + "  ");
            }
        }
    }
}
