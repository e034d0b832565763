/*
 * Builds field pickers from entity metadata: flat lists of combo items and nested trees of fields,
 * filtered by value type, by referenced basedata or assistant type, by entry, by property class
 * and by search text. The Map-driven tree walks each entity of a bill and makes a group node for
 * the header and for each entry. It then recurses into basedata references up to a level limit and
 * prunes empty branches. getFullString supplies the dot-joined keys and labels that every builder
 * shares. The option-based overloads hand off to a handle object, and two helpers rebuild flat
 * node lists into an entry-id list or a single bill tree.
 */
package kd.fi.ai.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.JsonSubEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.field.ComboItem;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.ExceptionUtils;

/**
 * Every method is static and works only on its arguments and the metadata cache, so nothing is
 * shared between calls except the logger.
 */
public class EntityTreeUtil {

    private static Log logger = LogFactory.getLog(EntityTreeUtil.class);

    //不可删除的节点的标志
    private static final String noDeleteNodeType = "1";

    /**
     * Reads a MainEntityType object under "entityType" and a Class under "dataType". Entries are
     * listed only when "entryNumber" selects them; without it, only fields of entity types that
     * are neither entries nor subentries are returned. Each item's value is the field name, and
     * its label is the entity prefix joined to the field display name.
     */
    public static List<ComboItem> getEntityFieldComboItems(Map<String, Object> param) {
        List<ComboItem> comboItems = new LinkedList<>();
        MainEntityType srcMainET = (MainEntityType) param.get("entityType");
        Map<String, EntityType> allEntities = srcMainET.getAllEntities();
        Class<?> fieldClassType = (Class) param.get("dataType");
        String entryNumber = param.get("entryNumber") != null ? (String) param.get("entryNumber") : null;
        String basePropType = param.get("basePropType") != null ? (String) param.get("basePropType") : null;
        String getBasePropNumName = (String) param.get("getBasePropNumName");
        boolean isBaseProp = fieldClassType == BasedataProp.class;
        boolean isAssistantProp = fieldClassType == AssistantProp.class;
        String preFixName = "";
        // A subentry number yields both the subentry and its parent entry, so both are listed. An
        // entry number yields only that entry, not its subentries.
        HashSet<String> needentryNumber = getEntryNumberSet(entryNumber, allEntities);
        ComboItem comboItem;

        for (EntityType entityType : allEntities.values()) {
            if (entityType instanceof SubEntryType) {
                if (entryNumber == null || !needentryNumber.contains(entityType.getName())) {
                    continue;
                }

                // Subentry labels carry both levels, for example "Parent entry.Subentry.Field".
                preFixName = entityType.getParent().getDisplayName().toString() + "." + entityType.getDisplayName().toString();
            } else if (entityType instanceof EntryType) {
                if (entryNumber == null || !needentryNumber.contains(entityType.getName())) {
                    continue;
                }

                preFixName = entityType.getDisplayName().toString();
            }

            for (IDataEntityProperty property : entityType.getFields().values()) {
                if (property == null) {
                    continue;
                }
                // With no dataType, every non-null field is listed and no type filter applies.
                if (fieldClassType == null) {
                    comboItem = new ComboItem(new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())), property.getName());
                    comboItems.add(comboItem);
                    // Only the exact string "true" turns this on. A basedata field named
                    // "material" with numberProp "number" then adds a second item with value
                    // "material.number" and label "prefix.material display.number display", and
                    // likewise for its display property.
                    if ("true".equals(getBasePropNumName) && !(property instanceof FlexProp) && property instanceof BasedataProp) {
                        BasedataProp bdProp = (BasedataProp) property;
                        if (null != bdProp.getNumbProp()) {
                            comboItem = new ComboItem(new LocaleString(getFullString(preFixName, getFullString(property.getDisplayName().getLocaleValue(), bdProp.getNumbProp().getDisplayName().getLocaleValue()))), getFullString(property.getName(), bdProp.getNumberProp()));
                            comboItems.add(comboItem);
                        }

                        if (null != bdProp.getDispProp()) {
                            comboItem = new ComboItem(new LocaleString(getFullString(preFixName, getFullString(property.getDisplayName().getLocaleValue(), bdProp.getDispProp().getDisplayName().getLocaleValue()))), getFullString(property.getName(), bdProp.getDisplayProp()));
                            comboItems.add(comboItem);
                        }
                    }
                    continue;
                }

                // Basedata fields pass only when their base entity id equals basePropType. If
                // basePropType is null, isBaseTypeEquals returns false and the field is not listed
                // here.
                if (isBaseProp && property instanceof BasedataProp && isBaseTypeEquals(basePropType, property)) {
                    comboItem = new ComboItem(new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())), property.getName());
                    comboItems.add(comboItem);
                    continue;
                }

                if (isAssistantProp && property instanceof AssistantProp && isAssistTypeEquals(basePropType, property)) {
                    comboItem = new ComboItem(new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())), property.getName());
                    comboItems.add(comboItem);
                    continue;
                }

                // The outer test is false only when BigDecimal is requested and the field is
                // BigDecimal or Integer, which then falls through to the add below. For example, a
                // String request with a String field enters this block and is added, while an
                // Integer field under a BigDecimal request skips it and is added after it.
                if (fieldClassType != BigDecimal.class || property.getPropertyType() != fieldClassType && property.getPropertyType() != Integer.class) {
                    if (property != null && property.getPropertyType() == fieldClassType) {
                        comboItem = new ComboItem(new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())), property.getName());
                        comboItems.add(comboItem);
                    }
                    continue;
                }

                comboItem = new ComboItem(new LocaleString(getFullString(preFixName, property.getDisplayName().getLocaleValue())), property.getName());
                comboItems.add(comboItem);
            }
        }

        return comboItems;
    }

    //判断basePropType跟这个property的类型是否相等
    private static boolean isBaseTypeEquals(String basePropType ,IDataEntityProperty  property) {
        if(basePropType != null && property != null){
            return  basePropType.equals(((BasedataProp) property).getBaseEntityId());
        }
        return  false;
    }

    /**
     * Same contract as isBaseTypeEquals, but it compares against the assistant type id and needs
     * an AssistantProp.
     */
    private static boolean isAssistTypeEquals(String basePropType ,IDataEntityProperty  property){
        if(basePropType != null && property != null){
            return  basePropType.equals(((AssistantProp) property).getAsstTypeId());
        }
        return  false;
    }

    /**
     * Here "entityType" is an entity number looked up in EntityMetadataCache, and "dataType" is a
     * class name string. The returned root holds one disabled group node for each header or entry
     * that ends up with selectable fields.
     */
    public static TreeNode getEntityFieldNodes(Map<String, Object> param) {
        MainEntityType srcMainET = EntityMetadataCache.getDataEntityType((String) param.get("entityType"));
        TreeNode rootNode = new TreeNode("", srcMainET.getName(), srcMainET.getDisplayName().toString());
        rootNode.setDisabled(true);
        rootNode.setColor("#000000");
        Map<String, EntityType> allEntities = srcMainET.getAllEntities();
        Class<?> fieldClassType = null;
        String dataType = null;

        try {
            dataType = (String) param.get("dataType");
            if (!StringUtils.isEmpty(dataType)) {
                // Needs a fully qualified class name. If the class is not found, the error is
                // logged and fieldClassType stays null, which turns off type filtering.
                fieldClassType = Class.forName(dataType);
            }
        } catch (ClassNotFoundException e) {
            logger.error("Class<{}> not find, err: {}", dataType, ExceptionUtils.getExceptionStackTraceMessage(e));
        }

        String entryNumber = param.get("entryNumber") != null ? (String) param.get("entryNumber") : null;
        String basePropType = param.get("basePropType") != null ? (String) param.get("basePropType") : null;
        String preFixNumber = "";
        String preFixName = "";
        HashSet<String> needentryNumber = getEntryNumberSet(entryNumber, allEntities);
        TreeNode parentNode = null;
        // With the default of 4, basedata references are expanded at levels 0 to 3; a basedata
        // field reached at level 4 is shown as a leaf.
        int maxLevel = param.get("maxLevel") == null ? 4 : (Integer) param.get("maxLevel");
        HashSet<String> filterField = null;
        // filterField holds property class names, for example a BasedataProp subclass name. When
        // it is non-empty it decides selectability instead of dataType.
        if (param.get("filterField") != null) {
            filterField = new HashSet<>((Collection) param.get("filterField"));
        }

        for (EntityType entityType : allEntities.values()) {
            // Entity types without an alias get no group node and no fields.
            if (kd.fi.v2.fah.utils.StringUtils.isEmpty(entityType.getAlias())) {
                continue;
            }

            TreeNode node = new TreeNode();
            node.setDisabled(true);
            node.setColor("#000000");
            node.setParentid(rootNode.getId());
            node.setId(entityType.getName());
            if (entityType instanceof MainEntityType) {
                // The header group always has the fixed id "headField", while entry groups use the
                // entity name as their id.
                node.setId("headField");
                node.setText(ResManager.loadKDString("单据头", "EntityTreeUtil_3", "fi-ai-common", new Object[0]));
                parentNode = node;
                rootNode.addChild(node);
            } else if (entityType instanceof SubEntryType) {
                // JSON subentries are never shown. Other entries are dropped only when entryNumber
                // is set and does not select them.
                if (entityType instanceof JsonSubEntryType || entryNumber != null && !needentryNumber.contains(entityType.getName())) {
                    continue;
                }

                preFixName = getFullString(entityType.getParent().getDisplayName().getLocaleValue(), entityType.getDisplayName().getLocaleValue());
                node.setText(preFixName);
                parentNode = node;
                rootNode.addChild(node);
            } else if (entityType instanceof EntryType) {
                if (entryNumber != null && !needentryNumber.contains(entityType.getName())) {
                    continue;
                }

                preFixName = entityType.getDisplayName().getLocaleValue();
                node.setText(preFixName);
                parentNode = node;
                rootNode.addChild(node);
            }

            String searchText = (String) param.get("SearchText");
            // Starts at level 0 with an empty number prefix, so top-level field ids are bare field
            // names. preFixName only feeds the long text.
            getBaseFieldNodes(parentNode, parentNode, entityType, preFixNumber, preFixName, 0, maxLevel, filterField, fieldClassType, basePropType, searchText);
            // A group left with no children after the walk is removed from the root.
            if (node.getChildren() != null && !node.getChildren().isEmpty()) {
                continue;
            }

            rootNode.deleteChildNode(node.getId());
        }
        return rootNode;
    }

    /**
     * Adds one node per aliased field of srcMainET under node. It recurses through basedata
     * references, passing the same group node as parentNode and growing the dotted prefixes. A
     * node marked with type "1" can be selected; disabled nodes exist only as paths to deeper
     * fields.
     */
    private static void getBaseFieldNodes(TreeNode parentNode, TreeNode node, EntityType srcMainET, String preFixNumber, String preFixName, int currentLevel, int maxLevel, HashSet<String> filterField, Class<?> fieldClassType, String basePropType, String searchText) {
        for (IDataEntityProperty property : srcMainET.getFields().values()) {
            // Fields that belong to a JSON subentry are skipped, matching the group-level
            // exclusion.
            if (StringUtils.isEmpty(property.getAlias()) || property.getParent() instanceof JsonSubEntryType) {
                continue;
            }

            // The id is the full dotted path from the entity, for example "material.group.number"
            // after two levels of recursion.
            String number = getFullString(preFixNumber, property.getName());
            String name = property.getDisplayName().getLocaleValue();
            String longName = getFullString(preFixName, name);
            // The parent id given here is replaced by setParentid when the node is attached below.
            TreeNode treeNode = new TreeNode(preFixNumber, number, name);
            treeNode.setLongText(longName);
            if (property instanceof BasedataProp && !(property instanceof FlexProp)) {
                String baseEntityId = ((BasedataProp) property).getBaseEntityId();
                // Below the limit, basedata nodes are always attached so their subfields can be
                // reached; only their selectability depends on the filters.
                if (currentLevel < maxLevel) {
                    // 未超过最大层级时展开基础资料的下级字段
                    if (filterField != null && !filterField.isEmpty()) {
                        if (filterField.contains(property.getClass().getName())) {
                            treeNode.setType("1");
                        } else {
                            treeNode.setDisabled(true);
                            treeNode.setColor("#000000");
                        }
                    } else if (fieldClassType != null && (!(property instanceof AssistantProp) || !Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType)) && !Objects.equals(baseEntityId, basePropType)) {
                        treeNode.setDisabled(true);
                        treeNode.setColor("#000000");
                    } else {
                        treeNode.setType("1");
                    }

                    // A name that does not contain the search text loses its type, so it remains
                    // only as a path and is pruned at the end if nothing under it matches.
                    if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
                        treeNode.setType(null);
                    }

                    treeNode.setParentid(node.getId());
                    node.addChild(treeNode);
                    // The child entity is loaded by base entity id, and its fields are prefixed
                    // with this node's id and long text.
                    getBaseFieldNodes(parentNode, treeNode, EntityMetadataCache.getDataEntityType(baseEntityId), number, longName, currentLevel + 1, maxLevel, filterField, fieldClassType, basePropType, searchText);
                    continue;
                }

                // At the level limit, basedata fields become leaves that must pass the search,
                // filter and type checks to appear at all.
                if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
                    continue;
                }
                if (filterField != null && !filterField.isEmpty()) {
                    if (filterField.contains(property.getClass().getName())) {
                        treeNode.setType("1");
                        treeNode.setParentid(node.getId());
                        node.addChild(treeNode);
                    }
                    continue;
                }
                if (fieldClassType != null && (!(property instanceof AssistantProp) || !Objects.equals(((AssistantProp) property).getAsstTypeId(), basePropType)) && !Objects.equals(baseEntityId, basePropType)) {
                    continue;
                }
                treeNode.setType("1");
                treeNode.setParentid(node.getId());
                node.addChild(treeNode);
                continue;
            }

            if (!StringUtils.isEmpty(searchText) && !name.contains(searchText)) {
                continue;
            }
            // For plain fields, the absence of a type comes first, so filterField only narrows the
            // list when dataType is also given.
            if (fieldClassType == null) {
                treeNode.setType("1");
                treeNode.setParentid(node.getId());
                node.addChild(treeNode);
            } else if (filterField != null && !filterField.isEmpty()) {
                if (filterField.contains(property.getClass().getName())) {
                    treeNode.setType("1");
                    treeNode.setParentid(node.getId());
                    node.addChild(treeNode);
                }
            } else if (fieldClassType == Boolean.class) {
                if (property.getPropertyType() == Boolean.TYPE) {
                    treeNode.setType("1");
                    treeNode.setParentid(node.getId());
                    node.addChild(treeNode);
                }
            } else if (property.getPropertyType() == fieldClassType || fieldClassType == BigDecimal.class && property.getPropertyType() == Integer.class) {
                treeNode.setType("1");
                treeNode.setParentid(node.getId());
                node.addChild(treeNode);
            }
        }

        // An empty node that is not selectable is deleted by id through the group node. An empty
        // selectable node keeps its place, with children set to null so it shows as a leaf.
        if (node.getChildren() == null || node.getChildren().isEmpty()) {
            if (!"1".equals(node.getType())) {
                parentNode.deleteChildNode(node.getId());
            } else {
                node.setChildren(null);
            }
        }
    }

    /**
     * Returns the entity names to keep for an entry filter: {subentry, parent entry} for a
     * subentry, {entry} for an entry, and an empty set when entryNumber is null or names neither.
     */
    public static HashSet<String> getEntryNumberSet(String entryNumber, Map<String, EntityType> allEntities) {
        HashSet<String> needentryNumber = new HashSet<>(2);
        if (entryNumber != null) {
            EntityType filterEntityType = allEntities.get(entryNumber);
            if (filterEntityType instanceof SubEntryType) {
                needentryNumber.add(filterEntityType.getName());
                needentryNumber.add(filterEntityType.getParent().getName());
            } else if (filterEntityType instanceof EntryType) {
                needentryNumber.add(filterEntityType.getName());
            }
        }

        return needentryNumber;
    }

    /**
     * Tells whether entityType lies on the same entry chain as entryNumber. For a subentry filter,
     * only that subentry and its parent entry match. For an entry filter, the entry itself and its
     * subentries match. The header, or an unknown number, gives false.
     */
    private static boolean notCrossEntry(MainEntityType mainEntityType, EntityType entityType, String entryNumber) {
        EntityType filterEntityType = (EntityType) mainEntityType.getAllEntities().get(entryNumber);
        if (filterEntityType instanceof SubEntryType) {
            if (entityType instanceof SubEntryType) {
                return entityType.getName().equals(entryNumber);
            } else {
                return entityType instanceof EntryType ? entityType.getName().equals(filterEntityType.getParent().getName()) : false;
            }
        } else if (filterEntityType instanceof EntryType) {
            return entityType instanceof SubEntryType ? entityType.getParent().getName().equals(entryNumber) : entityType.getName().equals(entryNumber);
        } else {
            return false;
        }
    }

    private static List<String> generateEntryNums(Map<String, EntityType> allEntities, String entryNumber) {
        List<String> result = new ArrayList<>();
        for (EntityType entityType : allEntities.values()) {
            if (entityType.getName().equals(entryNumber)) {
            }
        }

        return result;
    }

    /**
     * Joins with a dot unless the prefix is null or empty. For example, ("", "amount") gives
     * "amount" and ("material", "number") gives "material.number".
     */
    public static String getFullString(String prefix, String str) {
        return StringUtils.isEmpty(prefix) ? str : prefix + '.' + str;
    }

    /**
     * Each of these overloads builds a fresh EntityFieldNodeHandle from the option, so no state
     * carries over between calls.
     */
    public static EntityFieldTreeResult getEntityFieldNodes(EntityFieldTreeOption option) {
        EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
        return handle.getNodes();
    }

    public static EntityFieldTreeResult getEntitySimNodes(EntityFieldTreeOption option) {
        EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
        return handle.getSimNodes();
    }

    public static EntityFieldTreeResult getEntitySimLevelNodes(EntityFieldTreeOption option) {
        EntityFieldNodeHandle handle = new EntityFieldNodeHandle(option);
        return handle.getSimLevelNodes();
    }

    /**
     * Expects the root's children to be attached already. It returns their ids from last to first,
     * dropping any id that contains one of the listed fragments.
     */
    public static List<String> buildEntryTree(List<TreeNode> fieldNodes) {
        TreeNode root = null;
        for (TreeNode node : fieldNodes) {
            // If several nodes have a blank parent id, the last one becomes the root.
            if (StringUtils.isBlank(node.getParentid())) {
                root = node;
            }
        }
        List<String> idLists = new ArrayList<>();
        if (root != null) {
            List<TreeNode> list = root.getChildren();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (!list.get(i).getId().contains("Dapfield_firstdate") && !list.get(i).getId().contains("Dapfield_lastdate") && !list.get(i).getId().contains("Dapfield_newdate") && !list.get(i).getId().contains("name$version")) {
                    idLists.add(list.get(i).getId());
                }
            }
        }
        return idLists;
    }

    /**
     * Indexes nodes by id, then attaches each one to its parent by id, or to the root when the
     * parent id is blank or not found. With duplicate ids, the later node wins in the index.
     */
    public static TreeNode buildBillTree(List<TreeNode> fieldNodes) {
        TreeNode root = null;
        Map<String, TreeNode> nodeMap = new HashMap<>();
        for (TreeNode node : fieldNodes) {
            if (StringUtils.isBlank(node.getParentid())) {
                root = node;
            }
            if (StringUtils.isNotBlank(node.getId())) {
                nodeMap.put(node.getId(), node);
            }
        }
        for (TreeNode node : fieldNodes) {
            TreeNode parentNode =root;
            if(StringUtils.isNotBlank(node.getParentid()) && nodeMap.containsKey(node.getParentid())){
                parentNode = nodeMap.get(node.getParentid());
            }

            // The root's own parent lookup falls back to the root itself. Comparing the id
            // references skips it, so the root is not added as its own child.
            if (parentNode != null && node.getId() != parentNode.getId()) {
                parentNode.addChild(node);
            }
        }
        // When no node has a blank parent id, nothing was attached above and an empty placeholder
        // root is returned.
        if (root == null) {
            root = new TreeNode("", "0", ResManager.loadKDString("单据字段列表", "EntityTreeUtil_0", "fi-ai-common", new Object[0]));
        }
        root.setIsOpened(true);
        return root;
    }
}
