/*
 * Builds one level of a field-selection tree from entity metadata: at the root it lists the bill
 * header and its entries, and below the root it lists the fields of one entity, keeping or greying
 * them by wanted value type, a basedata type or a set of field class names. Basedata fields below
 * maxLevel come back with an empty child list as expandable nodes, while at maxLevel they are kept
 * only when they match. Disabled black nodes are shown for structure but cannot be picked.
 */
package kd.fi.v2.fah.utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.JsonSubEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.fi.ai.util.EntityTreeUtil;

public class TreeBuildUtils {

    /**
     * Returns new nodes parented to parentNodeId; isRoot chooses entity listing or field listing,
     * and filterField, when non-empty, takes precedence over fieldClassType and basePropType in
     * most field checks.
     */
    public static List<TreeNode> getTreeNodesByParent(String parentNodeId, EntityType srcMainET, String preFixNumber, int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType, boolean isRoot, String entryNumber) {
        List<TreeNode> nodes = new ArrayList<>();

        if (isRoot) {
            // Root mode casts srcMainET to MainEntityType, so passing any other entity type with
            // isRoot true throws.
            Map<String, EntityType> allEntities = ((MainEntityType) srcMainET).getAllEntities();
            //如果传入了entryNumber只显示相关的
            HashSet<String> needentryNumber = EntityTreeUtil.getEntryNumberSet(entryNumber, allEntities);
            for (EntityType entityType : allEntities.values()) {

                // Entities without an alias are left out of the tree.
                if (StringUtils.isEmpty(entityType.getAlias())) {
                    continue;
                }
                TreeNode node = new TreeNode();
                // Entity nodes are only groupings, so they are always disabled and drawn black.
                node.setDisabled(true);
                node.setColor("#000000");
                node.setParentid(parentNodeId);
                node.setId(entityType.getName());
                node.setChildren(new ArrayList<TreeNode>());
                if (entityType instanceof MainEntityType) {
                    // The header node uses the fixed id headField instead of the entity name.
                    node.setId("headField");
                    node.setText(ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common"));
                    nodes.add(node);
                } else if (entityType instanceof SubEntryType) {
                    if (entityType instanceof JsonSubEntryType)
                        continue;
                    // A null entryNumber shows every entry; otherwise only names in the derived
                    // set are kept.
                    if (entryNumber == null || needentryNumber.contains(entityType.getName())) {
                        node.setText(EntityTreeUtil.getFullString(entityType.getParent().getDisplayName().getLocaleValue(), entityType.getDisplayName().getLocaleValue()));
                        nodes.add(node);
                    }

                } else if (entityType instanceof EntryType) {
                    if (entryNumber == null || needentryNumber.contains(entityType.getName())) {
                        node.setText(entityType.getDisplayName().getLocaleValue());
                        nodes.add(node);
                    }
                }
            }

        } else {
            for (IDataEntityProperty property : srcMainET.getFields().values()) {
                if (kd.bos.dataentity.utils.StringUtils.isEmpty(property.getAlias())) {
                    continue;
                }
                // Fields stored in a JSON sub-entry are never offered.
                if (property.getParent() instanceof JsonSubEntryType) {
                    continue;
                }
                // The node id is the field name joined to the prefix, giving a path through nested
                // basedata.
                String number = EntityTreeUtil.getFullString(preFixNumber, property.getName());
                String name = property.getDisplayName().getLocaleValue();
                TreeNode treeNode = new TreeNode(parentNodeId, number, name);
                // Flex fields fall through to the plain-field rules even though they are basedata
                // properties.
                if (property instanceof BasedataProp && !(property instanceof FlexProp)) {
                    String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                    // Below the depth limit, basedata nodes are always added so they can be
                    // expanded; the checks below only grey them out.
                    if (currentLevel < maxLevel) {
                        treeNode.setParentid(parentNodeId);
                        treeNode.setChildren(new ArrayList<TreeNode>());
                        nodes.add(treeNode);
                        if (filterField == null || filterField.isEmpty()) {
                            // With a wanted type set, the node is greyed unless its assistant type
                            // id or base entity id equals basePropType.
                            if (fieldClassType != null && (!(property instanceof AssistantProp) || !Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType)) && !Objects.equals(baseEntityId, basePropType)) {
                                treeNode.setColor("#000000");
                                treeNode.setDisabled(true);
                            }
                        } else if (!filterField.contains(property.getClass().getName())) {
                            // 字段类型不在过滤集合中时禁用树节点
                            treeNode.setDisabled(true);
                            treeNode.setColor("#000000");
                        }
                    } else {
                        // 如果层级到了最后一层，判断一下是否需要把这个字段加到树上
                        if (filterField != null && !filterField.isEmpty()) {
                            // At the limit, non-matching basedata fields are dropped rather than
                            // greyed.
                            if (filterField.contains(property.getClass().getName())) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        } else {
                            // With fieldClassType null, every basedata field is kept at the limit.
                            if (fieldClassType == null || ((property instanceof AssistantProp) && Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType)) || Objects.equals(baseEntityId, basePropType)) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        }
                    }
                } else {
                    // With no wanted type, every plain field is added and filterField is not
                    // consulted.
                    if (fieldClassType == null) {
                        treeNode.setParentid(parentNodeId);
                        nodes.add(treeNode);
                    } else {
                        // 如果当前字段不是基础资料
                        if (filterField != null && !filterField.isEmpty()) {
                            if (filterField.contains(property.getClass().getName())) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        } else if (fieldClassType == Boolean.class) {
                            // Boolean requests match only properties typed as primitive boolean.
                            if (property.getPropertyType() == boolean.class) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        } else {
                            // Exact type match, except BigDecimal also accepts Integer: a request
                            // for BigDecimal keeps an Integer quantity field but drops a Long one.
                            if (property.getPropertyType() == fieldClassType || (fieldClassType == BigDecimal.class && property.getPropertyType() == Integer.class)) {
                                treeNode.setParentid(parentNodeId);
                                nodes.add(treeNode);
                            }
                        }
                    }
                }
            }
        }

        // Entities or fields that meet no condition are simply absent, so an empty list means
        // nothing matched.
        return nodes;
    }

}
