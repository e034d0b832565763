// Stands in for the host platform's object-relational layer: entity queries, loads, saves and deletes as SQL
// on the in-memory database, through the entity metadata (tables, columns, entries, referenced entities).
package kd.bos.orm;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.JsonSubEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.orm.query.QFilter;

public class ORM {

    /**
     * Every statement this stub runs goes to this one fixed route, whatever the entity; the
     * platform's ORM instead routes each entity by the database route key in its metadata.
     */
    private static final DBRoute ROUTE = DBRoute.of("sys");

    /**
     * Turns property paths of one entity into columns, adding the joins they need: entries (by their parent
     * key) and referenced entities (by id). A path may start with the entity's own name, and a field of an
     * entry may be named without its entry.
     */
    static class PathResolver {
        private final MainEntityType root;
        private final Map<String, String> aliases = new HashMap<>();
        private final StringBuilder joins = new StringBuilder();
        private final Map<String, IDataEntityProperty> resolved = new HashMap<>();

        PathResolver(MainEntityType root) {
            this.root = root;
        }

        String column(String path) {
            String[] segments = path.trim().split("\\.");
            int start = segments.length > 1 && segments[0].equalsIgnoreCase(root.getName()) ? 1 : 0;
            EntityType type = root;
            String alias = "a";
            String prefix = "";
            for (int i = start; i < segments.length; i++) {
                String segment = segments[i];
                boolean last = i == segments.length - 1;
                IDataEntityProperty property = type.getProperty(segment);
                if (property == null) {
                    List<EntityType> chain = entryChain(type, segment);
                    if (chain == null) {
                        throw new IllegalArgumentException("No property " + segment + " in " + type.getName() + " (" + path + ")");
                    }
                    for (EntityType entry : chain) {
                        prefix += entry.getName() + ".";
                        alias = joinEntry(prefix, alias, type, entry);
                        type = entry;
                    }
                    property = type.getProperty(segment);
                }
                if (property instanceof DynamicCollectionProperty) {
                    EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                    prefix += segment + ".";
                    alias = joinEntry(prefix, alias, type, entry);
                    type = entry;
                    if (last) {
                        return found(path, alias + "." + entry.getPrimaryKey().getAlias(), entry.getPrimaryKey());
                    }
                    continue;
                }
                if (last) {
                    return found(path, alias + "." + property.getAlias(), property);
                }
                if (!(property instanceof BasedataProp)) {
                    throw new IllegalArgumentException(segment + " of " + path + " is not a reference");
                }
                MainEntityType referred = EntityMetadataCache.getReferredType((BasedataProp) property);
                if (i == segments.length - 2 && "id".equalsIgnoreCase(segments[i + 1])) {
                    return found(path, alias + "." + property.getAlias(), referred.getPrimaryKey());
                }
                prefix += segment + ".";
                String refAlias = aliases.get(prefix);
                if (refAlias == null) {
                    refAlias = "j" + aliases.size();
                    aliases.put(prefix, refAlias);
                    joins.append(" left join ").append(referred.getAlias()).append(' ').append(refAlias).append(" on ")
                            .append(refAlias).append('.').append(referred.getPrimaryKey().getAlias()).append(" = ")
                            .append(alias).append('.').append(property.getAlias());
                }
                alias = refAlias;
                type = referred;
            }
            return found(path, alias + "." + type.getPrimaryKey().getAlias(), type.getPrimaryKey());
        }

        private String found(String path, String column, IDataEntityProperty property) {
            resolved.put(path, property);
            return column;
        }

        IDataEntityProperty property(String path) {
            return resolved.get(path);
        }

        private String joinEntry(String prefix, String parentAlias, EntityType parent, EntityType entry) {
            String alias = aliases.get(prefix);
            if (alias == null) {
                alias = "j" + aliases.size();
                aliases.put(prefix, alias);
                String parentPk = parent.getPrimaryKey().getAlias();
                joins.append(" left join ").append(entry.getAlias()).append(' ').append(alias).append(" on ")
                        .append(alias).append('.').append(parentPk).append(" = ").append(parentAlias).append('.').append(parentPk);
            }
            return alias;
        }

        private static List<EntityType> entryChain(EntityType type, String field) {
            for (IDataEntityProperty property : type.getProperties()) {
                if (property instanceof DynamicCollectionProperty) {
                    EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                    if (entry.getProperty(field) != null) {
                        return new ArrayList<>(Collections.singletonList(entry));
                    }
                    List<EntityType> deeper = entryChain(entry, field);
                    if (deeper != null) {
                        deeper.add(0, entry);
                        return deeper;
                    }
                }
            }
            return null;
        }

        String from() {
            return " from " + root.getAlias() + " a" + joins;
        }
    }

    private static String where(PathResolver resolver, QFilter[] filters, List<Object> params) {
        StringBuilder where = new StringBuilder();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    where.append(where.length() == 0 ? " where " : " and ").append(filter.toSql(resolver::column, params));
                }
            }
        }
        return where.toString();
    }

    private static String orderBy(PathResolver resolver, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return "";
        }
        StringBuilder sql = new StringBuilder(" order by ");
        String[] items = orderBy.split(",");
        for (int i = 0; i < items.length; i++) {
            String[] parts = items[i].trim().split("\\s+");
            sql.append(i == 0 ? "" : ", ").append(resolver.column(parts[0]));
            if (parts.length > 1) {
                sql.append(' ').append(parts[1]);
            }
        }
        return sql.toString();
    }

    /**
     * Rows of the selected fields ("path [as] alias, ..."), labelled by alias or path.
     */
    public static DataSet queryDataSet(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        PathResolver resolver = new PathResolver(type);
        List<String> labels = new ArrayList<>();
        List<IDataEntityProperty> properties = new ArrayList<>();
        StringBuilder select = new StringBuilder("select ");
        for (String item : selectFields.split(",")) {
            String text = item.trim();
            if (text.isEmpty()) {
                continue;
            }
            String[] parts = text.split("\\s+");
            String path = parts[0];
            String label = parts.length > 1 ? parts[parts.length - 1] : path;
            select.append(labels.isEmpty() ? "" : ", ").append(resolver.column(path));
            labels.add(label);
            properties.add(resolver.property(path));
        }
        List<Object> params = new ArrayList<>();
        String sql = select + resolver.from() + where(resolver, filters, params) + orderBy(resolver, orderBy)
                + (top > 0 ? " limit " + top : "");
        return DB.query(ROUTE, sql, params.toArray(), rs -> {
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[labels.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = read(rs, i + 1, properties.get(i));
                }
                rows.add(row);
            }
            return new DataSet(labels, rows);
        });
    }

    /**
     * The same rows as queryDataSet, as plain objects whose properties are the labels.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters, String orderBy, int top) {
        DataSet dataSet = queryDataSet(entityName, selectFields, filters, orderBy, top);
        DynamicObjectType rowType = new DynamicObjectType(entityName);
        for (String label : dataSet.getColumnLabels()) {
            rowType.addProperty(new DynamicSimpleProperty(label, Object.class, null));
        }
        DynamicObjectCollection result = new DynamicObjectCollection(rowType, null);
        dataSet.forEach(row -> {
            DynamicObject object = new DynamicObject(rowType);
            for (int i = 0; i < rowType.getProperties().size(); i++) {
                object.set(rowType.getProperties().get(i), row.get(i));
            }
            object.getDataEntityState().setFromDatabase(true);
            result.add(object);
        });
        return result;
    }

    /**
     * The ids of the entities the filters match, each once.
     */
    public static List<Object> queryPrimaryKeys(String entityName, QFilter[] filters, String orderBy, int top) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        PathResolver resolver = new PathResolver(type);
        List<Object> params = new ArrayList<>();
        String where = where(resolver, filters, params);
        String order = orderBy(resolver, orderBy);
        String sql = "select a." + type.getPrimaryKey().getAlias() + resolver.from() + where + order;
        return DB.query(ROUTE, sql, params.toArray(), rs -> {
            List<Object> ids = new ArrayList<>();
            while (rs.next()) {
                Object id = rs.getObject(1);
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
            return top > 0 && ids.size() > top ? new ArrayList<>(ids.subList(0, top)) : ids;
        });
    }

    /**
     * Whole entities (head, entries and referenced objects) by id, in the order of the ids.
     */
    public static DynamicObject[] load(String entityName, Collection<?> ids) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        Map<String, DynamicObject> loaded = new HashMap<>();
        Map<Object, DynamicObject> byId = loadRows(type, new ArrayList<>(ids), loaded);
        List<DynamicObject> result = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject object = byId.get(key(id));
            if (object != null) {
                result.add(object);
            }
        }
        return result.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadReference(DynamicComplexProperty property, Object id) {
        if (!(property instanceof BasedataProp)) {
            return null;
        }
        MainEntityType referred = EntityMetadataCache.getReferredType((BasedataProp) property);
        if (referred == null || referred.getAlias() == null) {
            return null;
        }
        // An id given as text (e.g. a tree node's id) refers to a number key as that number.
        Object key = referred.getPrimaryKey() instanceof LongProp && !(id instanceof Number) ? Long.valueOf(id.toString().trim()) : id;
        DynamicObject[] result = load(referred.getName(), Collections.singletonList(key));
        return result.length == 0 ? null : result[0];
    }

    private static Object key(Object id) {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id == null ? null : id.toString().trim();
    }

    private static Map<Object, DynamicObject> loadRows(MainEntityType type, List<Object> ids, Map<String, DynamicObject> loaded) {
        Map<Object, DynamicObject> result = new LinkedHashMap<>();
        List<Object> missing = new ArrayList<>();
        for (Object id : ids) {
            DynamicObject done = loaded.get(type.getName() + "#" + key(id));
            if (done != null) {
                result.put(key(id), done);
            } else if (id != null) {
                missing.add(id);
            }
        }
        if (missing.isEmpty() || type.getAlias() == null) {
            return result;
        }
        List<DynamicObject> heads = readTable(type, type.getPrimaryKey().getAlias(), missing, loaded, null);
        for (DynamicObject head : heads) {
            result.put(key(head.getPkValue()), head);
        }
        return result;
    }

    /**
     * Reads the rows of one entity type whose key column holds one of the values, with their entries below.
     */
    private static List<DynamicObject> readTable(EntityType type, String keyColumn, List<Object> keys,
                                                 Map<String, DynamicObject> loaded, Map<Object, DynamicObject> parents) {
        List<IDataEntityProperty> columns = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select ");
        for (IDataEntityProperty property : type.getProperties()) {
            if (stored(property)) {
                sql.append(columns.isEmpty() ? "" : ", ").append(property.getAlias());
                columns.add(property);
            }
        }
        String parentColumn = parents == null ? null : ((EntityType) type.getParent()).getPrimaryKey().getAlias();
        if (parentColumn != null) {
            sql.append(", ").append(parentColumn);
        }
        sql.append(" from ").append(type.getAlias()).append(" where ").append(keyColumn).append(" in (");
        for (int i = 0; i < keys.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        if (parents != null && type.getProperty("seq") != null) {
            sql.append(" order by ").append(type.getProperty("seq").getAlias());
        }
        List<Object[]> rows = DB.query(ROUTE, sql.toString(), keys.toArray(), rs -> {
            List<Object[]> values = new ArrayList<>();
            while (rs.next()) {
                Object[] row = new Object[columns.size() + (parentColumn == null ? 0 : 1)];
                for (int i = 0; i < columns.size(); i++) {
                    row[i] = read(rs, i + 1, columns.get(i));
                }
                if (parentColumn != null) {
                    row[columns.size()] = rs.getObject(columns.size() + 1);
                }
                values.add(row);
            }
            return values;
        });
        List<DynamicObject> result = new ArrayList<>();
        Map<Object, DynamicObject> byId = new HashMap<>();
        for (Object[] row : rows) {
            DynamicObject object;
            if (parents == null) {
                object = new DynamicObject(type);
            } else {
                DynamicObject parent = parents.get(key(row[columns.size()]));
                object = parent.getDynamicObjectCollection(type.getName()).addNew();
            }
            for (int i = 0; i < columns.size(); i++) {
                object.set(columns.get(i), row[i]);
            }
            if (parents == null) {
                loaded.put(type.getName() + "#" + key(object.getPkValue()), object);
            }
            byId.put(key(object.getPkValue()), object);
            result.add(object);
        }
        for (DynamicObject object : result) {
            for (int i = 0; i < columns.size(); i++) {
                IDataEntityProperty property = columns.get(i);
                if (property instanceof BasedataProp && notEmpty(object.get(property))) {
                    MainEntityType referred = EntityMetadataCache.getReferredType((BasedataProp) property);
                    if (referred != null && referred.getAlias() != null) {
                        DynamicObject ref = loadRows(referred, Collections.singletonList(object.get(property)), loaded).get(key(object.get(property)));
                        if (ref != null) {
                            object.set(property, ref);
                        }
                    }
                }
            }
        }
        if (!byId.isEmpty()) {
            for (IDataEntityProperty property : type.getProperties()) {
                if (property instanceof DynamicCollectionProperty) {
                    EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                    if (entry.getAlias() != null && !(entry instanceof JsonSubEntryType)) {
                        readTable(entry, type.getPrimaryKey().getAlias(), new ArrayList<>(byId.keySet()), loaded, byId);
                    }
                }
            }
        }
        for (DynamicObject object : result) {
            object.getDataEntityState().setFromDatabase(true);
        }
        return result;
    }

    private static boolean notEmpty(Object id) {
        return id != null && !(id instanceof DynamicObject) && !"0".equals(id.toString()) && !id.toString().trim().isEmpty();
    }

    private static boolean stored(IDataEntityProperty property) {
        return !(property instanceof DynamicCollectionProperty) && property.getAlias() != null
                && !(property instanceof DynamicProperty && ((DynamicProperty) property).isDbIgnore());
    }

    /**
     * A column value as the property holds it: check boxes as Boolean, numbers in their type.
     */
    private static Object read(ResultSet rs, int index, IDataEntityProperty property) throws java.sql.SQLException {
        Object value = rs.getObject(index);
        if (property instanceof BooleanProp) {
            return value == null ? Boolean.FALSE : "1".equals(value.toString().trim()) || "true".equalsIgnoreCase(value.toString());
        }
        if (value == null) {
            return null;
        }
        if (value instanceof java.sql.Timestamp) {
            return new java.util.Date(((java.sql.Timestamp) value).getTime());
        }
        if (property instanceof LongProp && value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (property instanceof IntegerProp && value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (property instanceof DecimalProp && !(value instanceof BigDecimal)) {
            return new BigDecimal(value.toString());
        }
        return value;
    }

    /**
     * Inserts new entities (giving them ids) and updates stored ones; each entry's rows are written anew. A new base
     * data's master id (masterid), when empty, is its own id.
     */
    public static DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject object : objects) {
            EntityType type = (EntityType) object.getDataEntityType();
            if (type.getAlias() == null) {
                continue;
            }
            Object pk = ensureId(object, type);
            if (type.getProperty("masterid") != null && object.getLong("masterid") == 0) {
                object.set("masterid", pk);
            }
            boolean exists = DB.query(ROUTE, "select 1 from " + type.getAlias() + " where " + type.getPrimaryKey().getAlias() + " = ?",
                    new Object[] {pk}, ResultSet::next);
            writeRow(object, type, exists, null);
            writeEntries(object, type);
            object.getDataEntityState().setFromDatabase(true);
        }
        return objects;
    }

    private static Object ensureId(DynamicObject object, EntityType type) {
        Object pk = object.getPkValue();
        if (pk == null || "0".equals(pk.toString()) || pk.toString().trim().isEmpty()) {
            pk = DB.genLongId(type.getAlias());
            object.set(type.getPrimaryKey(), pk);
        }
        return pk;
    }

    private static void writeRow(DynamicObject object, EntityType type, boolean exists, Object parentId) {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (IDataEntityProperty property : type.getProperties()) {
            if (stored(property) && property != type.getPrimaryKey()) {
                columns.add(property.getAlias());
                Object value = object.get(property);
                values.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        }
        if (parentId != null) {
            columns.add(((EntityType) type.getParent()).getPrimaryKey().getAlias());
            values.add(parentId);
        }
        StringBuilder sql = new StringBuilder();
        if (exists) {
            sql.append("update ").append(type.getAlias()).append(" set ");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(columns.get(i)).append(" = ?");
            }
            sql.append(" where ").append(type.getPrimaryKey().getAlias()).append(" = ?");
        } else {
            columns.add(0, type.getPrimaryKey().getAlias());
            sql.append("insert into ").append(type.getAlias()).append(" (").append(String.join(", ", columns)).append(") values (");
            for (int i = 0; i < columns.size(); i++) {
                sql.append(i == 0 ? "?" : ", ?");
            }
            sql.append(')');
            values.add(0, null);
        }
        if (exists) {
            values.add(object.getPkValue());
        } else {
            values.set(0, object.getPkValue());
        }
        DB.execute(ROUTE, sql.toString(), values.toArray());
    }

    private static void writeEntries(DynamicObject object, EntityType type) {
        for (IDataEntityProperty property : type.getProperties()) {
            if (!(property instanceof DynamicCollectionProperty)) {
                continue;
            }
            EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
            if (entry.getAlias() == null || entry instanceof JsonSubEntryType) {
                continue;
            }
            deleteEntryRows(entry, type.getPrimaryKey().getAlias(), Collections.singletonList(object.getPkValue()));
            int seq = 0;
            for (DynamicObject row : object.getDynamicObjectCollection(property.getName())) {
                ensureId(row, entry);
                seq++;
                if (entry.getProperty("seq") != null && row.getInt("seq") == 0) {
                    row.set("seq", seq);
                }
                writeRow(row, entry, false, object.getPkValue());
                writeEntries(row, entry);
            }
        }
    }

    private static void deleteEntryRows(EntityType entry, String parentColumn, List<Object> parentIds) {
        if (parentIds.isEmpty()) {
            return;
        }
        String in = String.join(", ", Collections.nCopies(parentIds.size(), "?"));
        for (IDataEntityProperty property : entry.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                EntityType sub = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (sub.getAlias() != null && !(sub instanceof JsonSubEntryType)) {
                    List<Object> ids = DB.query(ROUTE, "select " + entry.getPrimaryKey().getAlias() + " from " + entry.getAlias()
                            + " where " + parentColumn + " in (" + in + ")", parentIds.toArray(), rs -> {
                        List<Object> values = new ArrayList<>();
                        while (rs.next()) {
                            values.add(rs.getObject(1));
                        }
                        return values;
                    });
                    deleteEntryRows(sub, entry.getPrimaryKey().getAlias(), ids);
                }
            }
        }
        DB.execute(ROUTE, "delete from " + entry.getAlias() + " where " + parentColumn + " in (" + in + ")", parentIds.toArray());
    }

    /**
     * Deletes the entities the filters match, entries included; gives back how many.
     */
    public static int delete(String entityName, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entityName);
        List<Object> ids = queryPrimaryKeys(entityName, filters, null, -1);
        if (ids.isEmpty()) {
            return 0;
        }
        for (IDataEntityProperty property : type.getProperties()) {
            if (property instanceof DynamicCollectionProperty) {
                EntityType entry = (EntityType) ((DynamicCollectionProperty) property).getDynamicCollectionItemPropertyType();
                if (entry.getAlias() != null && !(entry instanceof JsonSubEntryType)) {
                    deleteEntryRows(entry, type.getPrimaryKey().getAlias(), ids);
                }
            }
        }
        String in = String.join(", ", Collections.nCopies(ids.size(), "?"));
        DB.execute(ROUTE, "delete from " + type.getAlias() + " where " + type.getPrimaryKey().getAlias() + " in (" + in + ")", ids.toArray());
        return ids.size();
    }
}
