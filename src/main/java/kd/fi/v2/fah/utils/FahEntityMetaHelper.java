/*
 * Answers metadata questions about a business entity type, its nested entry collections, base-data
 * links and table definitions, working from the platform's metadata caches. One group walks entry
 * properties recursively and turns an entry's ancestor chain into primary-key query filters or
 * select-field lists. A second group scans fields by their property class, optionally following
 * base-data references and nested entity types down to a depth limit, and rebuilds each match's
 * dotted path from its parent chain. A third group resolves a dotted field path segment by
 * segment, handing each resolved metadata node to a callback, and can record each segment's type
 * and character offsets. None of the methods keep state between calls; results flow through return
 * values, callbacks or caller-supplied lists.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.IMetadata;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.meta.FieldMetaPos;

/**
 * 用于描述数据实体及其字段属性之间关系的Helper工具类 <br/>
 * 1、一些函数的字段及实体标识name字段。可能是name，也可能是number字段内容。请求小心判断！
 * 2、存在若干的函数可以直接基于字段全路径。通过一个方法就能获取对应的字段元数据描述信息。
 *
 */
public class FahEntityMetaHelper {
    /**
     * Returns the primary-key property name of the named main entity, or null when the number is
     * empty or the type has no primary key.
     */
    public static String getEntityPK(String mainEntityNum) {
        if (StringUtils.isEmpty(mainEntityNum)) {
            return null;
        }
        MainEntityType dataEntityType = MetadataServiceHelper.getDataEntityType(mainEntityNum);
        IDataEntityProperty pkProperty = dataEntityType.getPrimaryKey();
        return pkProperty != null ? pkProperty.getName() : null;
    }

    /**
     * 获取操作的本地化名称，获取失败时返回操作标识 <br/>
     *
     * @param formId
     * @param opKey
     * @return
     */
    public static String getOperationName(String formId, String opKey) {
        // Reads the operation's "name" map and picks the entry keyed by the current locale string;
        // any exception falls back to opKey, but a map without that locale returns null because
        // only exceptions reach the fallback.
        try {
            Map<String, Object> opMap = EntityMetadataCache.getDataEntityOperate(formId, opKey);
            Map<String, String> map = (Map<String, String>) opMap.get("name");
            return map.get(Lang.get().getLocale().toString());
        } catch (Exception e) {

        }
        return opKey;
    }

    /**
     * 通过数据实体类型的编码值，以及有效ID值集合。来构建其主键Pk字段的查询在滤条件
     *
     * @param mainEntityNum
     * @param pkIds
     * @return
     */
    public static QFilter buildPKFilter(String mainEntityNum, Collection<?> pkIds) {
        // pkIds must be non-null since isEmpty is called on it; an empty collection or an entity
        // without a key name yields null rather than an empty filter.
        String pkPropName = getEntityPK(mainEntityNum);
        if (!pkIds.isEmpty() && !StringUtils.isEmpty(pkPropName)) {
            return new QFilter(pkPropName, "in", pkIds);
        }
        return null;
    }

    /**
     * 构建包含多个实体类型的过滤条件
     *
     * @param mainEntityNum
     * @param pkIds
     * @param entryTypeNum
     * @param entryPkIds
     * @return
     */
    public static List<QFilter> buildEntryPKQueryFilter(
            String mainEntityNum, Collection<?> pkIds,
            String entryTypeNum, Collection<?> entryPkIds
    ) {
        // Returns at most two filters: one on the main key and one on the entry key path, for
        // example "entryentity.subentryentity.id" for a two-level entry chain.
        if (StringUtils.isEmpty(mainEntityNum)) {
            throw new IllegalArgumentException("Main Entity Type cannot be null!");
        }
        // The entry type and its ids must be given together or both left out; entryPkIds must be
        // non-null in either case.
        if ((StringUtils.isNotEmpty(entryTypeNum) && entryPkIds.isEmpty()) ||
                (StringUtils.isEmpty(entryTypeNum) && !entryPkIds.isEmpty())) {
            throw new IllegalArgumentException(
                    String.format("Entry Entity Type Filter value is not valid! [mainEntityNum=%s, pkIds=%s, entryTypeNum=%s, entryPkIds=%s]",
                            mainEntityNum, pkIds, entryTypeNum, entryPkIds)
            );
        }

        List<QFilter> qFilters = new ArrayList<>(4);
        QFilter mainPkFilter = buildPKFilter(mainEntityNum, pkIds);
        if (mainPkFilter != null) {
            qFilters.add(mainPkFilter);
        }

        if (!entryPkIds.isEmpty()) {
            // 获取分录及其上层的主外键字段名称信息
            LinkedList<IDataEntityType> entryParents = getAllParentEntity(mainEntityNum, entryTypeNum, false);
            if (entryParents.isEmpty()) {
                throw new IllegalArgumentException(
                        String.format("Cannot found Entry Entity Type! [mainEntityNum=%s, entryTypeNum=%s]", mainEntityNum, entryTypeNum)
                );
            }

            // 构建分录实体的主键查询字段名
            StringBuilder prefix = new StringBuilder();
            boolean first = true;
            // Joins the entry names root-first with dots, placing no dot before the first name.
            for (IDataEntityType parent : entryParents) {
                if (first) {
                    first = false;
                } else {
                    prefix.append('.');
                }

                prefix.append(parent.getName());
            }

            // Appends the leaf entry's own primary key, giving a path such as "entryentity.id" for
            // a single-level entry.
            prefix.append('.').append(entryParents.getLast().getPrimaryKey().getName());
            qFilters.add(
                    new QFilter(prefix.toString(), "in", entryPkIds)
            );
        }

        return qFilters;
    }

    /**
     * 递归遍历出数据实体类型中所有的分录。如果consumer返回的是false。则后续的分录子孙都会被跳过。
     *
     * @param mainEntityNum
     * @param consumer
     */
    public static void travelAllEntryEntity(
            String mainEntityNum,
            BiFunction<List<IDataEntityType>, IDataEntityType, Boolean> consumer
    ) {
        // Starts the walk from the main entity's top-level properties with an empty ancestor list.
        travelAllEntryEntity(
                EntityMetadataCache.getDataEntityType(mainEntityNum).getProperties(), new LinkedList<>(),
                consumer
        );
    }

    /**
     * 递归遍历属性列表中所有的分录属性。如果consumer返回的是false。则后续的分录子孙都会被跳过。
     *
     * @param srcProps
     * @param parentList
     * @param consumer
     */
    public static void travelAllEntryEntity(
            DataEntityPropertyCollection srcProps, List<IDataEntityType> parentList,
            BiFunction<List<IDataEntityType>, IDataEntityType, Boolean> consumer
    ) {
        // Depth-first over entry properties only; the callback gets the ancestor entry types above
        // the current level and the entry's item type, and returning false ends this level's loop,
        // so that entry's descendants and its later siblings are skipped while enclosing levels
        // continue.
        if (srcProps == null || srcProps.isEmpty()) {
            return;
        }

        IDataEntityType entityTypeBuf;
        // A private copy is used so that pushing and popping during recursion never changes the
        // caller's list, which is also the list handed to the callback.
        LinkedList<IDataEntityType> currentLayerParent = new LinkedList<>(parentList);
        for (IDataEntityProperty prop : srcProps) {
            if (!(prop instanceof EntryProp)) {
                continue;
            }

            // 分录属性
            if (!consumer.apply(parentList, entityTypeBuf = ((EntryProp) prop).getDynamicCollectionItemPropertyType())) {
                // 无需继续处理
                return;
            }

            // 递归查找
            currentLayerParent.add(entityTypeBuf);
            // The child level receives currentLayerParent, which at this moment ends with the
            // entry just entered, so its callbacks see the full chain from the top-level entry
            // down.
            travelAllEntryEntity(
                    entityTypeBuf.getProperties(), currentLayerParent,
                    consumer
            );

            // 完成处理。弹出父节点类型信息
            currentLayerParent.removeLast();
        }
    }

    /**
     * 获取当前实体的指定的子实体结构列表信息。
     *
     * @param mainEntity
     * @param leafEntryType
     * @return
     */
    public static LinkedList<IDataEntityType> getAllParentEntity(MainEntityType mainEntity, String leafEntryType, boolean includeMainEntity) {
        // Fills the list through travelAllParentEntity, so the order is root-most entry first and
        // leaf last, with the main entity prepended only on request.
        LinkedList<IDataEntityType> result = new LinkedList<>();
        travelAllParentEntity(mainEntity, leafEntryType, result::add);
        if (includeMainEntity) {
            result.addFirst(mainEntity);
        }
        return result;
    }

    /**
     * The name match ignores case; on a hit the callback receives every ancestor entry and then
     * the entry itself, and returning false stops the walk below that entry and across its later
     * siblings.
     */
    public static void travelAllParentEntity(MainEntityType mainEntity, String leafEntryTypeNum, Consumer<IDataEntityType> consumer) {
        travelAllEntryEntity(
                mainEntity.getProperties(), new LinkedList<>(),
                (parents, entry) -> {
                    if (leafEntryTypeNum.equalsIgnoreCase(entry.getName())) {
                        // 命中
                        if (parents != null && !parents.isEmpty()) {
                            parents.forEach(consumer);
                        }
                        consumer.accept(entry);
                        return false;
                    }
                    return true;
                }
        );
    }

    /**
     * 获取当前实体的指定的子实体结构列表信息。
     *
     * @param mainEntityNum
     * @param leafEntryTypeNum
     * @return
     */
    public static LinkedList<IDataEntityType> getAllParentEntity(String mainEntityNum, String leafEntryTypeNum, boolean includeMainEntity) {
        // Looks the leaf up directly in the main type's map of all entities instead of walking the
        // tree, then climbs getParent links.
        EntityType entryEntity = (EntityType) EntityMetadataCache.getDataEntityType(mainEntityNum).getAllEntities().get(leafEntryTypeNum);

        LinkedList<IDataEntityType> result = new LinkedList<>();
        if (entryEntity != null) {
            result.add(entryEntity);

            IDataEntityType current = entryEntity;
            IDataEntityType parent;
            // Each parent is added at the head, so the list ends root-first; for main "bill" with
            // entry chain entryentity to subentryentity the result is [entryentity,
            // subentryentity], or [bill, entryentity, subentryentity] when the main entity is
            // included.
            while ((parent = current.getParent()) != null) {
                // The main entity is recognised by an exact, case-sensitive match of its name
                // against mainEntityNum, and only that parent is dropped when includeMainEntity is
                // false.
                if (!(mainEntityNum.equals(parent.getName()) && !includeMainEntity)) {
                    result.addFirst(parent);
                }
                current = parent;
            }
        }
        return result;
    }

    /**
     * 获取分录实体元数据类型信息
     *
     * @param mainEntity
     * @param lookupEntryNum
     * @return
     */
    public static IDataEntityType findEntryEntity(MainEntityType mainEntity, String lookupEntryNum) {
        // A one-element array lets the lambda store its hit; the name match ignores case and the
        // walk stops after the first match within a level.
        final IDataEntityType[] result = new IDataEntityType[1];

        travelAllEntryEntity(
                mainEntity.getProperties(),
                new LinkedList<>(),
                (parents, entry) -> {
                    if (lookupEntryNum.equalsIgnoreCase(entry.getName())) {
                        result[0] = entry;
                        return false;
                    }
                    return true;
                }
        );

        return result[0];
    }

    /**
     * Returns null when no main table definition is cached for the entity number.
     */
    public static Long loadTableDefineId(String entityTypeNum) {
        TableDefine tableDefine = EntityMetadataCache.loadMainTableDefine(entityTypeNum);
        return tableDefine == null ? null : tableDefine.getTableId();
    }

    /**
     * Maps a table id back to its entity number, or null when no definition exists.
     */
    public static String getMainEntityNumByTableId(Long tableId) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(tableId);
        return tableDefine == null ? null : tableDefine.getEntityNumber();
    }

    /**
     * Maps a table id to its entity key, or null when no definition exists.
     */
    public static String getEntityKeyByTableId(Long tableId) {
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(tableId);
        return tableDefine == null ? null : tableDefine.getEntityKey();
    }

    /**
     * 根据实体类型标识，以及相关字段，构建出 Primary ID(直属关系). 以及数据字段的完整带父路径的字段名
     *
     * @param mainEntityType
     * @param entryType
     * @param fields
     * @return
     */
    public static String[] getEntitySelectFields(String mainEntityType, String entryType, String... fields) {
        // Builds select fields in order: the main key, then one key per entry level, then the
        // requested fields, all prefixed by the owner's alias path.
        if (StringUtils.isEmpty(mainEntityType)) {
            return new String[0];
        }

        // Both sets keep insertion order and drop duplicates, so a field requested twice appears
        // once and keys always come before data fields.
        LinkedHashSet<String> entryResult = new LinkedHashSet<>(8);
        LinkedHashSet<String> fieldResult = new LinkedHashSet<>(8);

        MainEntityType parentMainEntity = EntityMetadataCache.getDataEntityType(mainEntityType);
        if (parentMainEntity == null) {
            throw new IllegalArgumentException("Invalid Main Entity:" + mainEntityType);
        }


        // 添加主实体主键信息
        String mainEntityName = parentMainEntity.getName();
        entryResult.add(mainEntityName + "." + parentMainEntity.getPrimaryKey().getName());

        IDataEntityType fieldOwnerParent;
        String prefix = mainEntityName;

        if (StringUtils.isNotEmpty(entryType)) {
            // 获取分录及其上层的主外键字段名称信息
            LinkedList<IDataEntityType> parents = getAllParentEntity(mainEntityType, entryType, false);
            if (parents.isEmpty()) {
                throw new IllegalArgumentException(String.format("Cannot found Entry:%s on MainEntity:%s", entryType, mainEntityName));
            }

            for (IDataEntityType parent : parents) {
                // Each entry level appends "_en" to the running prefix: with main "bill" and one
                // entry level the key becomes "bill_en.<entry key>", and a second level gives
                // "bill_en_en.<its key>".
                entryResult.add((prefix += "_en") + "." + parent.getPrimaryKey().getName());
            }

            // Requested fields are looked up only on the deepest entry, or on the main entity when
            // no entry type is given, and use the same prefix as that entry's key.
            fieldOwnerParent = parents.getLast();
        } else {
            fieldOwnerParent = parentMainEntity;
        }

        // 构建需要查询的字段信息
        IDataEntityProperty propBuf;
        if (fields != null && fields.length > 0) {
            DataEntityPropertyCollection props = fieldOwnerParent.getProperties();
            for (String field : fields) {
                // A field that is not a direct property of its owner aborts the whole call with an
                // exception instead of being skipped.
                if ((propBuf = props.get(field)) == null) {
                    throw new IllegalArgumentException(
                            String.format(
                                    "Cannot found Field:%s on MainEntity:%s, ParentEntry:%s",
                                    field, mainEntityName, fieldOwnerParent.getName()
                            )
                    );
                }
                fieldResult.add(prefix + "." + propBuf.getName());
            }
        }

        entryResult.addAll(fieldResult);
        return entryResult.toArray(new String[0]);
    }

    /**
     * 构建基于TableId的索引映射。用于从单据字段属性的BillEntryID字段里还原出具体分录字段的详细信息
     *
     * @param rootEntity
     * @return key=BillEntryTableId, Value=EntryNumber
     */
    public static Map<Long, String> buildLookupTargetTableIndex(String rootEntity, List<String> lookupTargetTables) {
        // Returns table id to entry name pairs; null or empty input gives an immutable empty map.
        if (lookupTargetTables == null || lookupTargetTables.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<Long, String> result = new HashMap<>(lookupTargetTables.size());
        TableDefine tableDefine;
        for (String tab : lookupTargetTables) {
            // Blank names and names with no table definition under the root entity are skipped;
            // two names sharing a table id leave the later name in the map.
            if (StringUtils.isEmpty(tab)) {
                continue;
            }

            // 加载table索引信息
            if ((tableDefine = EntityMetadataCache.loadTableDefine(rootEntity, tab)) != null) {
                result.put(tableDefine.getTableId(), tab);
            }
        }
        return result;
    }

    /**
     * 获取当前字段所有父实体tableId与实体的映射关系
     *
     * @param mainEntityType
     * @param leafEntryNumber
     * @return
     */
    public static Map<Long, String> getAllParentEntityTableIndex(String mainEntityType, String leafEntryNumber) {
        // Collects table ids for the leaf entry and for every parent up its metadata chain, keyed
        // by table id.
        if (StringUtils.isEmpty(mainEntityType) || StringUtils.isEmpty(leafEntryNumber)) {
            return Collections.emptyMap();
        }

        Map<Long, String> resultMap = new HashMap<>(3);
        TableDefine tableDefine = EntityMetadataCache.loadTableDefine(mainEntityType, leafEntryNumber);
        if (tableDefine != null) {
            resultMap.put(tableDefine.getTableId(), leafEntryNumber);
        }

        // The leaf is looked up as a property of the main type; if none is found the walk returns
        // at once and only the leaf's own table, if any, is in the map.
        findEntityFieldParents(
                EntityMetadataCache.getDataEntityType(mainEntityType).getProperty(leafEntryNumber),
                (idx, parent) -> {
                    TableDefine t = EntityMetadataCache.loadTableDefine(mainEntityType, parent.getName());
                    if (t != null) {
                        resultMap.put(t.getTableId(), parent.getName());
                    }

                    return true;
                }
        );
        return resultMap;
    }

    /**
     * 匹配相关的字段。进行相关处理
     *
     * @param fieldProp
     * @param parentProcessFunc [拥有的父结构层次，父结构实体定义]
     * @return true-成功处理全部内容，false-处理过程中被中止了
     */
    public static boolean findEntityFieldParents(
            IDataEntityProperty fieldProp, BiFunction<Integer, IDataEntityType, Boolean> parentProcessFunc
    ) {
        // Walks getParent links upward from the field, giving the nearest parent index 1, the next
        // 2, and so on; returns false for a null field or when the callback stops the walk.
        if (fieldProp == null) {
            return false;
        }

        // 开始处理
        int parentCnt = 1;
        IDataEntityType parent = fieldProp.getParent();
        while (parent != null) {
            if (!parentProcessFunc.apply(parentCnt++, parent)) {
                return false;
            }

            // 获取父实体节点
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * 获取字段的父实体类型
     *
     * @param fieldProp
     * @return
     */
    public static List<IDataEntityType> getEntityFieldParents(IDataEntityProperty fieldProp) {
        // Parents arrive nearest-first and are added at the head, so the list comes out
        // root-first.
        LinkedList<IDataEntityType> parentList = new LinkedList<>();

        findEntityFieldParents(
                fieldProp,
                (i, p) -> {
                    parentList.addFirst(p);
                    return true;
                }
        );
        return parentList;
    }

    /**
     * 遍历查找出符合要求的字段列表信息
     *
     * @param rootEntityType
     * @param requiredClassTypes
     * @param fieldProcessFunc
     * @return
     */
    public static int __findMatchFieldsByType(EntityType rootEntityType, Collection<Class> requiredClassTypes, int currentLevel, int maxLevel, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        // Opens the recursion with an empty path that holds the entity types currently being
        // visited.
        return __findMatchFieldsByType(rootEntityType, requiredClassTypes, currentLevel, maxLevel, fieldProcessFunc, new LinkedList<>());
    }

    private static int __findMatchFieldsByType(EntityType rootEntityType, Collection<Class> requiredClassTypes, int currentLevel, int maxLevel, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc, Collection<EntityType> path) {
        // The path is added before the scan and removed after it, so it holds only the current
        // branch, not every type ever seen.
        path.add(rootEntityType);
        // Children are entered only while currentLevel is at most maxLevel: with maxLevel 0 fields
        // at levels 0 and 1 are reported, and a negative maxLevel reports only the root's own
        // fields.
        boolean skipLookupChild = (currentLevel > maxLevel);
        // With no required classes every property matches.
        boolean skipFilterClassType = (requiredClassTypes == null || requiredClassTypes.isEmpty());

        Class propClazzType;
        int totalMatchCnt = 0;
        EntityType childRootEntityType;
        for (IDataEntityProperty fieldProp : rootEntityType.getProperties()) {
            if (!skipFilterClassType) {
                propClazzType = fieldProp.getPropertyType();
                if (propClazzType == null) {
                    continue;
                }

                // A property is reported at most once, at the first required class its property
                // type can be assigned to; properties whose type is null never match when
                // filtering.
                for (Class requiredClazz : requiredClassTypes) {
                    if (requiredClazz == null || !requiredClazz.isAssignableFrom(propClazzType)) {
                        continue;
                    }

                    // 符合条件字段信息
                    fieldProcessFunc.accept(currentLevel, fieldProp);
                    totalMatchCnt++;
                    break;
                }
            } else {
                // 符合条件字段信息
                fieldProcessFunc.accept(currentLevel, fieldProp);
                totalMatchCnt++;
            }

            // 是否需要处理子级对象
            if (skipLookupChild) {
                continue;
            }

            // 处理子级对象
            if (fieldProp instanceof BasedataProp) {
                childRootEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            } else if (fieldProp instanceof EntityType) {
                childRootEntityType = (EntityType) fieldProp;
            } else {
                continue;
            }
            // A type already on the current path (a tree base data's parent) is not entered again.
            if (path.contains(childRootEntityType)) {
                continue;
            }
            // The returned count adds all matches found below, so it equals the number of callback
            // calls made for this subtree.
            totalMatchCnt += __findMatchFieldsByType(
                    childRootEntityType,
                    requiredClassTypes,
                    currentLevel + 1,
                    maxLevel,
                    fieldProcessFunc,
                    path
            );
        }
        path.remove(rootEntityType);

        return totalMatchCnt;
    }

    /**
     * The overloads differ only in how the root type is obtained, whether a depth limit applies
     * and whether a single class is wrapped in a one-element set.
     */
    public static int findMatchFieldsByType(EntityType rootEntityType, Collection<Class> requiredClassTypes, int maxLevel, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(rootEntityType, requiredClassTypes, 0, maxLevel, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(String mainEntityType, Collection<Class> requiredClassTypes, int maxLevel, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(EntityMetadataCache.getDataEntityType(mainEntityType), requiredClassTypes, 0, maxLevel, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(EntityType rootEntityType, Collection<Class> requiredClassTypes, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(rootEntityType, requiredClassTypes, 0, Integer.MAX_VALUE, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(String rootEntityType, Collection<Class> requiredClassTypes, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(EntityMetadataCache.getDataEntityType(rootEntityType), requiredClassTypes, 0, Integer.MAX_VALUE, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(EntityType rootEntityType, Class requiredClassType, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(rootEntityType, Collections.singleton(requiredClassType), 0, Integer.MAX_VALUE, fieldProcessFunc);
    }

    public static int findMatchFieldsByType(String rootEntityType, Class requiredClassType, BiConsumer<Integer, IDataEntityProperty> fieldProcessFunc) {
        return __findMatchFieldsByType(EntityMetadataCache.getDataEntityType(rootEntityType), Collections.singleton(requiredClassType), 0, Integer.MAX_VALUE, fieldProcessFunc);
    }

    /**
     * 过滤命中后的字段集
     *
     * @param rootEntityType
     * @param requiredClassTypes
     * @param maxLevel
     * @param parentFieldProcessFunc
     * @return
     */
    public static List<String> __getMatchFieldFullPathByDataType(EntityType rootEntityType, Collection<Class> requiredClassTypes, int maxLevel, BiFunction<Boolean, IMetadata, String> parentFieldProcessFunc) {
        // Gathers all matches first, then turns each into a dotted label path using the callback,
        // which gets false for the field itself and true for each parent.
        List<IDataEntityProperty> matchFields = new LinkedList<>();
        int totalMatchCnt = findMatchFieldsByType(rootEntityType, requiredClassTypes, maxLevel, (level, matchField) -> matchFields.add(matchField));
        if (totalMatchCnt <= 0) {
            return Collections.EMPTY_LIST;
        }

        String nameBuf;
        List<String> fieldNameList = new ArrayList<>(totalMatchCnt);

        for (IDataEntityProperty field : matchFields) {
            // A null label for the field skips it entirely.
            if ((nameBuf = parentFieldProcessFunc.apply(false, field)) == null) {
                continue;
            }

            StringBuilder buf = new StringBuilder(nameBuf);
            // The path comes from the field's own metadata parent chain, not from the route the
            // search took, so a field reached through a base-data link is labelled under its base
            // entity's chain. Parents are prepended nearest-first, so field "amount" under entry
            // "entryentity" under "bill" becomes "bill.entryentity.amount"; a null parent label is
            // inserted by StringBuilder as the text null.
            findEntityFieldParents(
                    field,
                    (idx, parent) -> {
                        buf.insert(0, '.')
                                .insert(0, parentFieldProcessFunc.apply(true, parent));
                        return true;
                    }
            );
            fieldNameList.add(buf.toString());
        }
        return fieldNameList;
    }

    /**
     * 获取所有匹配的字段带上级层次的名称信息
     *
     * @param rootEntityType
     * @param requiredClassTypes
     * @param maxLevel
     * @return
     */
    public static List<String> getMatchFieldFullPathByDataType(EntityType rootEntityType, Collection<Class> requiredClassTypes, int maxLevel) {
        // Labels are the locale display names of the field and its parents; a field without a
        // display name is left out.
        return __getMatchFieldFullPathByDataType(rootEntityType, requiredClassTypes, maxLevel,
                (isEntity, parent) -> {
                    return (parent == null || parent.getDisplayName() == null) ? null : parent.getDisplayName().getLocaleValue();
                }
        );
    }

    /**
     * 获取字段定义值
     *
     * @param mainEntityType
     * @param startIndex
     * @param fieldPath
     * @return
     */
    public static IDataEntityProperty __findFieldByFullPath(EntityType mainEntityType, int startIndex, String[] fieldPath) {
        // Resolves one segment on the current type; a segment not found gives null, which then
        // ends the walk with null.
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);

        // 已经处理到路径末端，无需继续处理
        if (startIndex == fieldPath.length - 1) {
            return fieldProp;
        }

        // 未处理完毕，获取下级继续处理
        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            return __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath);
        } else if (fieldProp instanceof EntityType) {
            return __findFieldByFullPath((EntityType) fieldProp, startIndex + 1, fieldPath);
        }
        return null;
    }

    public static IDataEntityProperty findFieldByFullPath(EntityType mainEntityType, String lookupFieldNumber) {
        // Splits the lookup on dots, so "material.name" resolves "material" on the root and then
        // "name" on the type it leads to.
        return __findFieldByFullPath(mainEntityType, 0, StringUtils.fastSplitEX(lookupFieldNumber, '.'));
    }

    /**
     * 直接基于查询路径，获取相关的元数据信息
     *
     * @param mainEntityType
     * @param lookupFieldNumber
     * @param fieldProcessFunc  返回查询路径对应的命中元数据信息
     */
    public static void findField(EntityType mainEntityType, String lookupFieldNumber, Consumer<IMetadata> fieldProcessFunc) {
        // Reports every resolved node along the dotted path to the callback, root segment first.
        __findFieldByFullPath(mainEntityType, 0, StringUtils.fastSplitEX(lookupFieldNumber, '.'), fieldProcessFunc);
    }

    /**
     * 获取字段对应的结构定义值
     *
     * @param mainEntityType
     * @param startIndex
     * @param fieldPath
     * @param fieldProcessFunc
     */
    public static void __findFieldByFullPath(EntityType mainEntityType, int startIndex, String[] fieldPath, Consumer<IMetadata> fieldProcessFunc) {
        // Each segment's lookup result, null included, is passed on before deciding whether to go
        // deeper.
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);
        // 处理结果信息
        fieldProcessFunc.accept(fieldProp);

        // 已经处理到路径末端，无需继续处理
        if (startIndex == fieldPath.length - 1) {
            return;
        }

        // 未处理完毕，获取下级继续处理
        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            __findFieldByFullPath(mainEntityType, startIndex + 1, fieldPath, fieldProcessFunc);
        } else if (fieldProp instanceof EntityType) {
            __findFieldByFullPath((EntityType) fieldProp, startIndex + 1, fieldPath, fieldProcessFunc);
        }
    }

    /**
     * 直接基于全路径获取
     *
     * @param mainEntityType
     * @param fieldNames
     * @param fieldProcessFunc 返回值为是否继续枚举
     * @return
     */
    public static int findFieldByFullPath(MainEntityType mainEntityType, Collection<String> fieldNames, BiFunction<Integer, IDataEntityProperty, Boolean> fieldProcessFunc) {
        // Names that do not resolve are skipped and not counted; the callback gets the running
        // count starting at 1, and the count returned includes the field for which the callback
        // returned false.
        if (fieldNames == null || fieldNames.isEmpty()) {
            return 0;
        }

        int totalMatchCnt = 0;
        IDataEntityProperty field;
        for (String fieldName : fieldNames) {
            if ((field = findFieldByFullPath(mainEntityType, fieldName)) == null) {
                continue;
            }

            totalMatchCnt++;
            if (!fieldProcessFunc.apply(totalMatchCnt, field)) {
                break;
            }
        }
        return totalMatchCnt;
    }

    public static List<String> getFieldByFullPath(
            MainEntityType mainEntityType, Collection<String> fieldNames,
            BiFunction<Boolean, IMetadata, String> parentFieldProcessFunc
    ) {
        if (mainEntityType == null || fieldNames == null || fieldNames.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        // The collecting callback always returns true because List.add does, so every resolved
        // name is kept.
        List<IDataEntityProperty> matchFields = new LinkedList<>();
        int totalMatchCnt = findFieldByFullPath(mainEntityType, fieldNames, (idx, field) -> matchFields.add(field));
        if (totalMatchCnt <= 0) {
            return Collections.EMPTY_LIST;
        }

        List<String> fieldNameList = new ArrayList<>(totalMatchCnt);

        for (IDataEntityProperty field : matchFields) {
            // The field label must be non-null here, unlike the display-name variant, because
            // StringBuilder's constructor throws on a null string.
            StringBuilder buf = new StringBuilder(parentFieldProcessFunc.apply(false, field));
            // Parent labels are prepended nearest-first, giving a root-first dotted path as in the
            // data-type search.
            findEntityFieldParents(
                    field,
                    (idx, parent) -> {
                        buf.insert(0, '.')
                                .insert(0, parentFieldProcessFunc.apply(true, parent));
                        return true;
                    }
            );
            fieldNameList.add(buf.toString());
        }
        return fieldNameList;
    }


    /**
     * 处理命中的字段
     *
     * @param fieldProcessFunc 返回值为是否继续枚举
     */
    public static int processMatchFields(
            MainEntityType mainEntityType, Collection<String> fieldNames,
            boolean useShortFieldNumber,
            BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc
    ) {
        // Counts the names for which processMatchFieldEx returned true, that is, those whose walk
        // was not stopped by the callback.
        if (fieldNames == null || fieldNames.isEmpty()) {
            return 0;
        }

        int totalMatchCnt = 0;
        for (String fieldName : fieldNames) {
            if (processMatchFieldEx(mainEntityType, fieldName, useShortFieldNumber, fieldProcessFunc)) {
                totalMatchCnt++;
            }
        }
        return totalMatchCnt;
    }

    public static boolean processMatchFieldEx(EntityType mainEntityType, String lookupFieldNumber, BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // Defaults to the short-number mode, which first reports the first segment's parent chain.
        return processMatchFieldEx(mainEntityType, lookupFieldNumber, true, fieldProcessFunc);
    }

    /**
     * 将字段的父信息，以及当前字段的定义信息，都推送到Consumer中可做递归处理
     *
     * @param mainEntityType
     * @param lookupFieldNumber
     * @param fieldProcessFunc
     * @return
     */
    public static boolean processMatchFieldEx(EntityType mainEntityType, String lookupFieldNumber, boolean useShortFieldNumber, BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // Only the first segment is looked up here; the rest are resolved by
        // __processMatchFieldEx.
        LinkedList<String> fieldPath = StringUtils.fastSplit(lookupFieldNumber, '.');

        int fieldIndex = 0;
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath.getFirst());
        // In short-number mode the first segment's ancestors are reported root-first at indices 0
        // to n-1, and n becomes the next index; a callback returning false there makes the whole
        // call return false.
        if (useShortFieldNumber) {
            fieldIndex = processFieldPropParents(fieldProp, fieldProcessFunc);
            if (fieldIndex < 0) {
                return false;
            }
        }

        // 获取关联的父级实体
        if (fieldPath.size() == 1) {
            fieldProcessFunc.apply(fieldIndex, fieldProp);
            return true;
        }

        // The same number n is used both as the callback index and as the starting position in the
        // segment array.
        return __processMatchFieldEx(mainEntityType, fieldIndex, fieldPath.toArray(new String[0]), fieldProcessFunc);
    }

    /**
     * 处理字段别的父实体信息
     *
     * @param lookupFieldProp
     * @param fieldProcessFunc
     * @return
     */
    public static int processFieldPropParents(IDataEntityProperty lookupFieldProp, BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // The property must be non-null because getParent is called on it straight away.
        IDataEntityType currentParent = lookupFieldProp.getParent();
        LinkedList<IDataEntityType> parents = new LinkedList<>();

        int fieldIndex = 0;
        while (currentParent != null) {
            // Ancestors are gathered nearest-first and inserted at the head, so they are reported
            // root-first: for an entry under "bill" the callback sees bill at 0 and the entry at
            // 1, and 2 is returned.
            parents.addFirst(currentParent);
            currentParent = currentParent.getParent();
        }

        if (!parents.isEmpty()) {
            for (IDataEntityType parentType : parents) {
                if (!fieldProcessFunc.apply(fieldIndex++, parentType)) {
                    return -1;
                }
            }
        }
        return fieldIndex;
    }

    protected static boolean __processMatchFieldEx(EntityType mainEntityType, int startIndex, String[] fieldPath, BiFunction<Integer, IMetadata, Boolean> fieldProcessFunc) {
        // The segment is reported before anything else, so a false answer stops the walk and the
        // method returns false.
        IDataEntityProperty fieldProp = mainEntityType.findProperty(fieldPath[startIndex]);
        if (!fieldProcessFunc.apply(startIndex, fieldProp)) {
            return false;
        }

        // 已经处理到路径末端，无需继续处理
        if (startIndex == fieldPath.length - 1) {
            return true;
        }

        // 未处理完毕，获取下级继续处理
        if (fieldProp instanceof BasedataProp) {
            mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) fieldProp).getBaseEntityId());
            return __processMatchFieldEx(mainEntityType, startIndex + 1, fieldPath, fieldProcessFunc);
        } else if (fieldProp instanceof EntryProp) {
            // 开始进入下级递归。这里可能需要将Entry的子级key，作为parent向上返回
            return __processMatchFieldEx((EntityType) fieldProp.getParent(), startIndex + 1, fieldPath, fieldProcessFunc);
        }

        // Any other property type, such as a plain value field, in the middle of the path aborts
        // with its type, index and the full path in the message.
        throw new IllegalArgumentException(
                String.format(
                        "Invalid FieldProp Type:%s, FieldIndex:%d, Field Path:%s",
                        fieldProp.getPropertyType(), startIndex, Arrays.toString(fieldPath)
                )
        );

    }

    /**
     * 递归处理实体及其字段信息，以及相关字段的相对位置信息。用于方便下游的处理
     *
     * @param mainEntityType
     * @param lookupFieldNumber
     * @return
     */
    public static String getFieldPathPosInfos(EntityType mainEntityType, String lookupFieldNumber, List<PairTuple<FieldMetaPos.FieldPathTypeEnum, int[]>> outputList) {
        // Returns the dotted path rebuilt from metadata names and appends to outputList one (type,
        // [start, end]) pair per segment, where start and end are character offsets into that
        // returned path.
        if (StringUtils.isEmpty(lookupFieldNumber)) {
            return null;
        }

        String[] fieldPath = StringUtils.fastSplitEX(lookupFieldNumber, '.');

        // A one-element array keeps the current end offset so the lambdas can update it.
        int[] startPos = new int[1];
        startPos[0] = 0;

        // 处理根实体类型
        int pathSegmentIdx = 0;
        final StringBuilder fieldFullPath = new StringBuilder();
        final String pathSegmentBuf = fieldPath[pathSegmentIdx];
        // When the first segment is the root's own name it is recorded as the root at [0, length],
        // and resolution continues from the second segment.
        if (mainEntityType.getName().equals(pathSegmentBuf)) {
            // 处理主实体节点信息
            fieldFullPath.append(pathSegmentBuf);
            outputList.add(
                    new PairTuple<>(
                            FieldMetaPos.FieldPathTypeEnum.Root_Entity_Type,
                            new int[]{0, (startPos[0] = pathSegmentBuf.length())}
                    )
            );

            pathSegmentIdx += 1;
            if (fieldPath.length == 1) {
                // 命中主实体查询本身
                return pathSegmentBuf;
            }
        } else {
            // 首字段无法匹配到主实体。自动从当前实体开始查询
            IDataEntityProperty fieldProp = mainEntityType.findProperty(pathSegmentBuf);
            // Otherwise, when the first segment names an entity type, its ancestors are written
            // first so the path and offsets still begin at the root; other properties start the
            // path with no prefix.
            if (fieldProp instanceof EntityType) {
                processFieldPropParents(
                        fieldProp,
                        (idx, parent) -> {
                            // No dot is written before the first name, since the offset is still 0
                            // at that point.
                            if (startPos[0] > 0) {
                                fieldFullPath.append('.');
                            }
                            fieldFullPath.append(parent.getName());
                            startPos[0] = appendFieldSegmentIntoList(parent, startPos[0], outputList);

                            return true;
                        }
                );
            }

        }

        // 需要缓存当前查找的字段信息。开始处理
        LinkedList<PairTuple<FieldMetaPos.FieldPathTypeEnum, int[]>> bufferList = new LinkedList<>();
        // For "bill.material.name" with "material" as base data, this yields root [0,4], base
        // property [5,13] and value field [14,18], and returns "bill.material.name".
        __processMatchFieldEx(
                mainEntityType, pathSegmentIdx, fieldPath,
                (idx, srcMeta) -> {
                    if (startPos[0] > 0) {
                        fieldFullPath.append('.');
                    }

                    fieldFullPath.append(srcMeta.getName());
                    startPos[0] = appendFieldSegmentIntoList(srcMeta, startPos[0], bufferList);
                    return true;
                }
        );

        if (!bufferList.isEmpty()) {
            // The final segment is always marked as a value field, even when it is an entry or a
            // base-data property.
            if (FieldMetaPos.FieldPathTypeEnum.ValueField_Type != bufferList.getLast().getKey()) {
                bufferList.getLast().setKey(FieldMetaPos.FieldPathTypeEnum.ValueField_Type);
            }
            outputList.addAll(bufferList);
        }

        return fieldFullPath.toString();
    }

    /**
     * Classifies a node by its metadata type; MainEntityType is tested before the more general
     * EntityType so a root is not classed as an entry.
     */
    protected static int appendFieldSegmentIntoList(IMetadata srcMeta, int startPos, List<PairTuple<FieldMetaPos.FieldPathTypeEnum, int[]>> outputList) {
        FieldMetaPos.FieldPathTypeEnum pathType;
        if (srcMeta instanceof MainEntityType) {
            pathType = FieldMetaPos.FieldPathTypeEnum.Root_Entity_Type;
        } else if (srcMeta instanceof EntityType || srcMeta instanceof EntryProp) {
            pathType = FieldMetaPos.FieldPathTypeEnum.Entry_Type;
        } else if (srcMeta instanceof BasedataProp) {
            pathType = FieldMetaPos.FieldPathTypeEnum.BaseProp_Type;
        } else {
            pathType = FieldMetaPos.FieldPathTypeEnum.ValueField_Type;
        }

        // Skips the separating dot unless this is the first segment: with startPos 4 and name
        // "material" the pair is [5,13] and 13 is returned as the next start.
        startPos += (startPos > 0 ? 1 : 0);
        int endPos = (startPos + srcMeta.getName().length());
        outputList.add(new PairTuple<>(pathType, new int[]{startPos, endPos}));
        return endPos;
    }
}
