// Stands in for the host platform's class: entity metadata, read from the project's and the host's metadata files.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.botp.runtime.LinkSet;
import kd.bos.entity.botp.runtime.TableDefine;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.ComboProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FlexProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.form.field.ComboItem;

/**
 * The metadata files: the host's (stubs) and the project's. An entity k is stored in table t_k (an entry e
 * of it in t_k_e), a field f in column f + f, a reference field in f + f + id; the files write down only what
 * differs.
 * A field is "type[:referred entity][@column]" or an object with type, target, column, name and items. A multi-select
 * reference ("mulref:entity[@table]") keeps its rows in a table of its own, t_k_f by default.
 */
public class EntityMetadataCache {

    /**
     * This stub reads metadata only from these two classpath JSON files, and an entity in the
     * later file replaces one with the same lower-cased key from the earlier file, whereas the
     * host platform reads the metadata deployed to it.
     */
    private static final String[] FILES = {"host-metadata.json", "fah-metadata.json"};

    private static Map<String, JSONObject> entities;
    private static Map<String, String> services;
    private static final Map<String, MainEntityType> TYPES = new HashMap<>();

    private static synchronized void read() {
        if (entities != null) {
            return;
        }
        Map<String, JSONObject> allEntities = new LinkedHashMap<>();
        Map<String, String> allServices = new LinkedHashMap<>();
        for (String file : FILES) {
            try (InputStream in = EntityMetadataCache.class.getClassLoader().getResourceAsStream(file)) {
                if (in == null) {
                    continue;
                }
                JSONObject root = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
                JSONObject fileEntities = root.getJSONObject("entities");
                if (fileEntities != null) {
                    for (String key : fileEntities.keySet()) {
                        allEntities.put(key.toLowerCase(), fileEntities.getJSONObject(key));
                    }
                }
                JSONObject fileServices = root.getJSONObject("services");
                if (fileServices != null) {
                    for (String key : fileServices.keySet()) {
                        allServices.put(key, fileServices.getString(key));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(file, e);
            }
        }
        services = allServices;
        entities = allEntities;
    }

    public static MainEntityType getDataEntityType(String entityKey) {
        read();
        if (entityKey == null) {
            return null;
        }
        String key = entityKey.toLowerCase();
        synchronized (TYPES) {
            MainEntityType type = TYPES.get(key);
            if (type == null) {
                JSONObject meta = entities.get(key);
                if (meta == null) {
                    throw new IllegalArgumentException("No metadata for entity " + entityKey);
                }
                type = "bill".equals(meta.getString("type")) ? new BillEntityType() : new MainEntityType();
                TYPES.put(key, type);
                build(type, key, meta, null);
                if (type instanceof BillEntityType) {
                    if (meta.containsKey("billno")) {
                        ((BillEntityType) type).setBillNo(meta.getString("billno"));
                    }
                    if (meta.containsKey("billstatus")) {
                        ((BillEntityType) type).setBillStatus(meta.getString("billstatus"));
                    }
                }
                type.setAppId(meta.getString("app"));
            }
            return type;
        }
    }

    public static boolean exists(String entityKey) {
        read();
        return entityKey != null && entities.containsKey(entityKey.toLowerCase());
    }

    private static void build(EntityType type, String key, JSONObject meta, EntityType parent) {
        type.setName(key);
        type.setDisplayName(new LocaleString(meta.getString("name") == null ? key : meta.getString("name")));
        String table = meta.containsKey("table") ? meta.getString("table")
                : parent == null ? "t_" + key : parent.getAlias() + "_" + key;
        type.setAlias(table == null || table.isEmpty() ? null : table);
        type.setDbIgnore(type.getAlias() == null);
        type.setParent(parent);
        DynamicProperty pk = "text".equals(meta.getString("pk")) ? new VarcharProp() : new LongProp();
        pk.setName("id");
        pk.setAlias(meta.getString("pkcol") != null ? meta.getString("pkcol")
                : parent == null ? "fid" : parent.getParent() == null ? "fentryid" : "fdetailid");
        type.addProperty(pk);
        if (parent != null) {
            IntegerProp seq = new IntegerProp();
            seq.setName("seq");
            seq.setAlias("fseq");
            type.addProperty(seq);
        }
        JSONObject fields = meta.getJSONObject("fields");
        if (fields != null) {
            for (String fieldKey : fields.keySet()) {
                DynamicProperty property = field(fieldKey, fields.get(fieldKey));
                if (property instanceof MulBasedataProp) {
                    EntityType rows = (EntityType) ((MulBasedataProp) property).getDynamicCollectionItemPropertyType();
                    if (rows.getAlias() == null && type.getAlias() != null) {
                        rows.setAlias(type.getAlias() + "_" + fieldKey);
                    }
                    rows.setDbIgnore(rows.getAlias() == null);
                    rows.setParent(type);
                }
                type.addProperty(property);
            }
        }
        JSONObject entries = meta.getJSONObject("entries");
        if (entries != null) {
            for (String entryKey : entries.keySet()) {
                JSONObject entryMeta = entries.getJSONObject(entryKey);
                String kind = entryMeta.getString("type");
                EntryType entryType = "link".equals(kind) ? new LinkEntryType() : "json".equals(kind) ? new JsonSubEntryType()
                        : parent != null ? new SubEntryType() : new EntryType();
                build(entryType, entryKey, entryMeta, type);
                EntryProp entryProp = new EntryProp();
                entryProp.setName(entryKey);
                entryProp.setDisplayName(entryType.getDisplayName());
                entryProp.setItemType(entryType);
                type.addProperty(entryProp);
            }
        }
    }

    private static DynamicProperty field(String name, Object spec) {
        JSONObject detail = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
        String text = spec instanceof String ? (String) spec : detail.getString("type");
        String column = detail.getString("column");
        int at = text.indexOf('@');
        if (at >= 0) {
            column = text.substring(at + 1);
            text = text.substring(0, at);
        }
        String target = detail.getString("target");
        int colon = text.indexOf(':');
        if (colon >= 0) {
            target = text.substring(colon + 1);
            text = text.substring(0, colon);
        }
        DynamicProperty property;
        switch (text) {
            case "long": property = new LongProp(); break;
            case "int": property = new IntegerProp(); break;
            case "decimal": property = new DecimalProp(); break;
            case "date": property = new DateProp(); break;
            case "bool": property = new BooleanProp(); break;
            case "combo":
                ComboProp combo = new ComboProp();
                items(detail).forEach((value, caption) -> combo.getComboItems().add(new ComboItem(new LocaleString(caption), value)));
                property = combo;
                break;
            case "status":
                BillStatusProp status = new BillStatusProp();
                Map<String, String> statusItems = items(detail);
                if (statusItems.isEmpty()) {
                    statusItems.put("A", "暂存");
                    statusItems.put("B", "已提交");
                    statusItems.put("C", "已审核");
                }
                statusItems.forEach((value, caption) -> status.getStatusItems().add(new BillStatusProp.StatusItemPro(value, new LocaleString(caption))));
                property = status;
                break;
            case "ref": property = reference(new BasedataProp(), target); break;
            case "org": property = reference(new OrgProp(), target == null ? "bos_org" : target); break;
            case "currency": property = reference(new CurrencyProp(), target == null ? "bd_currency" : target); break;
            case "unit": property = reference(new UnitProp(), target == null ? "bd_measureunits" : target); break;
            case "flex": property = reference(new FlexProp(), target); break;
            case "asst":
                AssistantProp asst = (AssistantProp) reference(new AssistantProp(), "bos_assistantdata_detail");
                asst.setAsstTypeId(target);
                property = asst;
                break;
            case "text": property = new TextProp(); break;
            case "mulref":
                MulBasedataProp mulRef = new MulBasedataProp();
                mulRef.setBaseEntityId(target);
                EntityType rows = new EntityType(name);
                rows.setAlias(column);
                LongProp rowPk = new LongProp();
                rowPk.setName("id");
                rowPk.setAlias("fpkid");
                rows.addProperty(rowPk);
                DynamicProperty rowRef = reference(new BasedataProp(), target);
                rowRef.setName("fbasedataid");
                rowRef.setAlias("fbasedataid");
                rows.addProperty(rowRef);
                mulRef.setItemType(rows);
                property = mulRef;
                break;
            default: throw new IllegalArgumentException("Unknown field type " + text + " of " + name);
        }
        property.setName(name);
        property.setAlias(column != null ? column : property instanceof BasedataProp ? "f" + name + "id" : "f" + name);
        property.setDisplayName(new LocaleString(detail.getString("name") == null ? name : detail.getString("name")));
        return property;
    }

    private static DynamicProperty reference(BasedataProp property, String target) {
        property.setBaseEntityId(target);
        return property;
    }

    private static Map<String, String> items(JSONObject detail) {
        Map<String, String> items = new LinkedHashMap<>();
        JSONObject itemsJson = detail.getJSONObject("items");
        if (itemsJson != null) {
            itemsJson.forEach((value, caption) -> items.put(value, String.valueOf(caption)));
        }
        return items;
    }

    /**
     * The referred entity of a reference field, built on first use.
     */
    public static MainEntityType getReferredType(BasedataProp property) {
        if (property.getComplexType() == null && property.getBaseEntityId() != null && exists(property.getBaseEntityId())) {
            property.setComplexType(getDataEntityType(property.getBaseEntityId()));
        }
        return (MainEntityType) property.getComplexType();
    }

    /**
     * The table of an entity's head.
     */
    public static TableDefine loadMainTableDefine(String entityNumber) {
        return loadTableDefine(entityNumber, entityNumber);
    }

    /**
     * The table of an entity's head or of one of its entries; tables are numbered in the order of the metadata.
     */
    public static TableDefine loadTableDefine(String entityNumber, String entityKey) {
        for (TableDefine define : tableDefines()) {
            if (define.getEntityNumber().equalsIgnoreCase(entityNumber) && define.getEntityKey().equalsIgnoreCase(entityKey)) {
                return define;
            }
        }
        return null;
    }

    public static TableDefine loadTableDefine(Long tableId) {
        for (TableDefine define : tableDefines()) {
            if (define.getTableId().equals(tableId)) {
                return define;
            }
        }
        return null;
    }

    private static List<TableDefine> tableDefines() {
        read();
        List<TableDefine> defines = new ArrayList<>();
        for (String key : entities.keySet()) {
            for (EntityType type : getDataEntityType(key).getAllEntities().values()) {
                if (type.getAlias() != null) {
                    defines.add(new TableDefine((long) defines.size() + 1, key, type.getName(), type.getAlias()));
                }
            }
        }
        return defines;
    }

    /**
     * The link set of a bill type ("type": "bill"): its tracker table is "linktable", else the head's table + "_lk".
     * Other entities have none.
     */
    public static LinkSet getLinkSet(String entityNumber) {
        read();
        JSONObject meta = entityNumber == null ? null : entities.get(entityNumber.toLowerCase());
        if (meta == null || !"bill".equals(meta.getString("type"))) {
            return null;
        }
        String table = meta.getString("linktable");
        return new LinkSet(table != null ? table : getDataEntityType(entityNumber).getAlias() + "_lk");
    }

    /**
     * An operation of an entity: its key and its name by locale.
     */
    public static Map<String, Object> getDataEntityOperate(String entityKey, String operationKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject operations = meta == null ? null : meta.getJSONObject("operations");
        JSONObject operation = operations == null ? null : operations.getJSONObject(operationKey);
        if (operation == null) {
            throw new IllegalArgumentException("No operation " + operationKey + " on " + entityKey);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("key", operationKey);
        result.put("name", Collections.singletonMap("zh_CN", operation.getString("name")));
        return result;
    }

    public static boolean hasOperation(String entityKey, String operationKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject operations = meta == null ? null : meta.getJSONObject("operations");
        return operations != null && operations.containsKey(operationKey);
    }

    /**
     * The panels of a form's design ("controls"): key, name and parent key (null for the form itself).
     */
    public static List<String[]> getControls(String entityKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject controls = meta == null ? null : meta.getJSONObject("controls");
        List<String[]> result = new ArrayList<>();
        if (controls != null) {
            for (String key : controls.keySet()) {
                JSONObject control = controls.getJSONObject(key);
                result.add(new String[] {key, control.getString("name"), control.getString("parent")});
            }
        }
        return result;
    }

    /**
     * The panel a field of a form sits in ("parent" of the field, on the head), null when none is named.
     */
    public static String getFieldParent(String entityKey, String fieldKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject fields = meta == null ? null : meta.getJSONObject("fields");
        Object field = fields == null ? null : fields.get(fieldKey);
        return field instanceof JSONObject ? ((JSONObject) field).getString("parent") : null;
    }

    /**
     * The kind of a control of a form's design ("type" of the control under "controls", e.g. "label"), null when none
     * is named.
     */
    public static String getControlType(String entityKey, String controlKey) {
        read();
        JSONObject meta = entityKey == null ? null : entities.get(entityKey.toLowerCase());
        JSONObject controls = meta == null ? null : meta.getJSONObject("controls");
        if (controls != null) {
            for (String key : controls.keySet()) {
                if (key.equalsIgnoreCase(controlKey)) {
                    return controls.getJSONObject(key).getString("type");
                }
            }
        }
        return null;
    }

    /**
     * A setting of a control of a form's design (e.g. "operation", the operation a button runs), null when none.
     */
    public static String getControlSetting(String entityKey, String controlKey, String setting) {
        read();
        JSONObject meta = entityKey == null ? null : entities.get(entityKey.toLowerCase());
        JSONObject controls = meta == null ? null : meta.getJSONObject("controls");
        if (controls != null) {
            for (String key : controls.keySet()) {
                if (key.equalsIgnoreCase(controlKey)) {
                    return controls.getJSONObject(key).getString(setting);
                }
            }
        }
        return null;
    }

    /**
     * A setting of an operation (e.g. "entry", the entry a newentry or deleteentry works on), null when none.
     */
    public static String getOperationSetting(String entityKey, String operationKey, String setting) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject operations = meta == null ? null : meta.getJSONObject("operations");
        JSONObject operation = operations == null ? null : operations.getJSONObject(operationKey);
        return operation == null ? null : operation.getString(setting);
    }

    /**
     * What an operation does (save, delete, submit, audit, unaudit, enable, disable, newentry, deleteentry): its
     * "type", else its key.
     */
    public static String getOperationType(String entityKey, String operationKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        JSONObject operations = meta == null ? null : meta.getJSONObject("operations");
        JSONObject operation = operations == null ? null : operations.getJSONObject(operationKey);
        return operation == null || operation.getString("type") == null ? operationKey : operation.getString("type");
    }

    /**
     * The class names a part of the entity's metadata lists: "plugins", "listplugins", or the plug-ins of an
     * operation (operations.op.plugins).
     */
    public static List<String> getPluginClasses(String entityKey, String part, String operationKey) {
        read();
        JSONObject meta = entities.get(entityKey.toLowerCase());
        List<String> result = new ArrayList<>();
        if (meta == null) {
            return result;
        }
        if (operationKey != null) {
            JSONObject operations = meta.getJSONObject("operations");
            meta = operations == null ? null : operations.getJSONObject(operationKey);
        }
        if (meta != null && meta.getJSONArray(part) != null) {
            result.addAll(meta.getJSONArray(part).toJavaList(String.class));
        }
        return result;
    }

    /**
     * A list's columns ("listfields") or the fields of its filter panel ("filters"), as property paths; empty when
     * the metadata names none.
     */
    public static List<String> getListSetting(String entityKey, String part) {
        return getPluginClasses(entityKey, part, null);
    }

    /**
     * The implementation class the metadata names for a service interface.
     */
    public static String getServiceClass(String serviceInterface) {
        read();
        return services.get(serviceInterface);
    }

    /**
     * Creates the table of every entity and entry that has one and is not in the schema files yet, and adds the
     * columns the metadata names that a schema table lacks.
     */
    public static void createTables(Connection connection) throws SQLException {
        read();
        try (Statement statement = connection.createStatement()) {
            for (String key : entities.keySet()) {
                List<EntityType> types = new ArrayList<>(getDataEntityType(key).getAllEntities().values());
                for (EntityType type : new ArrayList<>(types)) {
                    for (IDataEntityProperty property : type.getProperties()) {
                        if (property instanceof MulBasedataProp) {
                            types.add((EntityType) ((MulBasedataProp) property).getDynamicCollectionItemPropertyType());
                        }
                    }
                }
                for (EntityType type : types) {
                    if (type.getAlias() == null || type instanceof JsonSubEntryType) {
                        continue;
                    }
                    IDataEntityProperty pk = type.getPrimaryKey();
                    statement.execute("create table if not exists " + type.getAlias() + " (" + pk.getAlias() + " "
                            + columnType(pk) + " primary key)");
                    // A table of the schema files may lack the key column the metadata gives it (e.g. an entry's fentryid).
                    statement.execute("alter table " + type.getAlias() + " add column if not exists " + pk.getAlias() + " "
                            + columnType(pk));
                    if (type.getParent() != null) {
                        IDataEntityProperty parentPk = type.getParent().getPrimaryKey();
                        statement.execute("alter table " + type.getAlias() + " add column if not exists "
                                + parentPk.getAlias() + " " + columnType(parentPk));
                    }
                    for (IDataEntityProperty property : type.getProperties()) {
                        if (property == pk || property instanceof DynamicCollectionProperty) {
                            continue;
                        }
                        statement.execute("alter table " + type.getAlias() + " add column if not exists "
                                + property.getAlias() + " " + columnType(property));
                    }
                }
            }
        }
        // The host's table of entity tables: entity (bill type), entity or entry key, table id as loadTableDefine gives it.
        try (Statement statement = connection.createStatement()) {
            statement.execute("create table if not exists t_meta_entityinfo (fid varchar(255), fentitykey varchar(255), ftableid bigint)");
        }
        // The link tracker table of each bill type.
        try (Statement statement = connection.createStatement()) {
            for (String key : entities.keySet()) {
                LinkSet linkSet = getLinkSet(key);
                if (linkSet != null) {
                    statement.execute("create table if not exists " + linkSet.getTrackerTable() + " (fid bigint primary key, "
                            + "ftbillid bigint default 0, fttableid bigint default 0, ftid bigint default 0, "
                            + "fsbillid bigint default 0, fstableid bigint default 0, fsid bigint default 0)");
                }
            }
        }
        try (PreparedStatement insert = connection.prepareStatement(
                "insert into t_meta_entityinfo (fid, fentitykey, ftableid) values (?, ?, ?)")) {
            for (TableDefine define : tableDefines()) {
                insert.setString(1, define.getEntityNumber());
                insert.setString(2, define.getEntityKey());
                insert.setLong(3, define.getTableId());
                insert.addBatch();
            }
            insert.executeBatch();
        }
    }

    private static String columnType(IDataEntityProperty property) {
        if (property instanceof BasedataProp) {
            MainEntityType referred = getReferredType((BasedataProp) property);
            return referred == null ? "bigint default 0" : columnType(referred.getPrimaryKey());
        }
        if (property instanceof VarcharProp) {
            return "varchar(255) default ' '";
        }
        if (property instanceof LongProp) {
            return "bigint default 0";
        }
        if (property instanceof IntegerProp) {
            return "int default 0";
        }
        if (property instanceof DecimalProp) {
            return "decimal(38,10) default 0";
        }
        if (property instanceof DateProp) {
            return "timestamp";
        }
        if (property instanceof BooleanProp) {
            return "char(1) default '0'";
        }
        return "varchar(4000)";
    }
}
