/*
 * Static helpers for event dispatch scheme screens and rules. Several of them read bill metadata
 * through EntityMetadataCache to turn field or entity keys into display names and combo items.
 * gengerateDeleteData reads existing dispatch rule rows and writes matching DELETE change records
 * to temp storage. getRoot builds an organisation tree and caches its node map in the page cache.
 * The rest join or group strings taken from rule rows and number lists.
 */
package kd.fi.v2.fah.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.LinkEntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IPageCache;
import kd.bos.form.field.ComboItem;
import kd.fi.v2.fah.constant.enums.event.DataChangeTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.dao.config.event.FahDispatchRuleDaoImpl;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;

public class EventDispatchSchemeUtils {
    /**
     * Selects the rule rows matching the given dispatch id, batch, organisation and value zone,
     * and turns each one into a DELETE change record. Every record is stamped with enable "0",
     * status "A", dispatch group 0 and an empty in-param key list, while id, serial number, org
     * and value zone are copied from the row.
     */
    public static void gengerateDeleteData(Long pkId, String batchId, Long orgId, String valueZone) {
        List<EventDispatchRuleData> deleteData = new LinkedList<>();
        // The try-with-resources block closes the data set before the temp insert runs.
        try (DataSet dataSet = FahDispatchRuleDaoImpl.queryDataSet(pkId, batchId, orgId, valueZone, null, null);) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                EventDispatchRuleData data = new EventDispatchRuleData();
                data.setId(row.getLong("id"));
                data.setInParamKey(new LinkedList<>());
                data.setDispatchId(pkId);
                data.setSerialNumber(row.getInteger("serialnumber"));
                data.setOrgId(row.getLong("orgid"));
                data.setValueZone(row.getString("valuezone"));
                data.setBatchId(batchId);
                data.setEnable("0");
                data.setStatus("A");
                data.setChangeType(DataChangeTypeEnum.DELETE.getCode());
                data.setDispGrp(0L);
                deleteData.add(data);
            }
        }
        // When no rows match, nothing is written, so insertTempData is never called with an empty
        // list.
        if (!deleteData.isEmpty()) {
            Map<DataChangeTypeEnum, List<EventDispatchRuleData>> tempData = new HashMap<>();
            tempData.put(DataChangeTypeEnum.DELETE, deleteData);
            FahDispatchRuleDaoImpl.insertTempData(null, tempData);
        }
    }

    /**
     * Looks up the zone key first among the bill's fields and then among its entities, and returns
     * the locale display name of whichever matches. It returns null when neither contains the key.
     */
    public static String findFieldNameByNumber(String sourceBill, String zone) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sourceBill);
        if (mainEntityType.getAllFields().containsKey(zone)) {
            return mainEntityType.getAllFields().get(zone).getDisplayName().getLocaleValue();
        }else  if (mainEntityType.getAllEntities().containsKey(zone)) {
            return mainEntityType.getAllEntities().get(zone).getDisplayName().getLocaleValue();
        }else {
            return null;
        }
    }

    /**
     * Builds combo items for the bill's entities whose names appear in numbers. Link entry types
     * are skipped even when listed. Items follow the order of the metadata's entity map, not the
     * order of numbers.
     */
    public static List<ComboItem> getComboItemList(String sourceBill, Collection<String> numbers) {
        List<ComboItem> items = new ArrayList<>();
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sourceBill);
        for (EntityType entityType : mainEntityType.getAllEntities().values()) {
            if (entityType instanceof LinkEntryType) {
                continue;
            }
            if (numbers.contains(entityType.getName())) {
                ComboItem comboItem = new ComboItem();
                comboItem.setCaption(new LocaleString(entityType.getDisplayName().toString()));
                comboItem.setValue(entityType.getName());
                items.add(comboItem);
            }
        }
        return items;
    }

    /**
     * When the field exists, returns its locale display name. When it does not, returns a readable
     * text instead of null, for example "ar_finarbill" plus "bill metadata not contains field:"
     * plus the field key.
     */
    public static String getSourceBillEntryName(String sourcebill, String sourcefield) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sourcebill);
        if (null == mainEntityType.getAllFields().get(sourcefield)) {
            return sourcebill+"bill metadata not contains field:" + sourcefield;
        } else {
            return mainEntityType.getAllFields().get(sourcefield)
                    .getDisplayName()
                    .getLocaleValue();
        }
    }

    /**
     * Linear scan that returns the first organisation whose id equals the given id, or null when
     * there is none. The id is unboxed for the comparison, so the values are compared rather than
     * the Long objects.
     */
    public static MappingValueTypeOrg findOrgById(List<MappingValueTypeOrg> orgList, Long id) {
        for (MappingValueTypeOrg org : orgList) {
            if (((Long) org.getId()).longValue() == id.longValue()) {
                return org;
            }
        }
        return null;
    }

    /**
     * Builds a root node titled for all organisations with the default organisation as its first
     * child, followed by each custom organisation whose id differs from orgId. The default node's
     * text is orgName plus a localised default-organisation suffix.
     */
    public static TreeNode getRoot(List<MappingValueTypeOrg> orgList, Long orgId, String orgName, IPageCache pageCache){
        TreeNode root = new TreeNode();
        root.setId("root");
        root.setIsOpened(true);
        root.setText(ResManager.loadKDString("全部组织", "FahValMapEdit_3", "fi-ai-formplugin", new Object[0]));
        // The LinkedHashMap keeps the nodes in insertion order keyed by id. It is serialised to
        // Base64 under "treeNodeMap" in the page cache so later requests can look nodes up by id.
        Map<String,TreeNode> treeNodeMap = new LinkedHashMap<>();

        //默认组织
        TreeNode createOrg = new TreeNode();
        createOrg.setId(ObjectConverterFactory.getString(orgId));
        createOrg.setLongNumber(ObjectConverterFactory.getString(orgId));
        orgName = orgName + ResManager.loadKDString("(默认组织)", "FahValMapEdit_17", "fi-ai-formplugin", new Object[0]);
        createOrg.setText(orgName);

        treeNodeMap.put(createOrg.getId(), createOrg);
        root.addChild(createOrg);

        if (orgList != null && !orgList.isEmpty()){
            for (MappingValueTypeOrg org : orgList) {
                // Non-custom organisations, and a custom entry with the default org's id, are left
                // out because the default node has already been added.
                if (org.isCustom() && (((Long) org.getId()).longValue() != orgId.longValue())) {
                    TreeNode node = new TreeNode();
                    String orgGroupId = ObjectConverterFactory.getString(org.getId());
                    node.setId(orgGroupId);
                    node.setText(org.getName());
                    node.setLongNumber(org.getNumber());
                    treeNodeMap.put(orgGroupId, node);
                    root.addChild(node);
                }
            }
        }
        pageCache.put("treeNodeMap", SerializationUtils.serializeToBase64(treeNodeMap));
        return root;
    }

    /**
     * Maps each comma-separated number to its name and joins the names with commas. For example
     * "R1,R2" with R1→Sales and R2→Cost gives "Sales,Cost". A number that is absent from the map
     * appears as "null". Because split always yields at least one element, the trailing comma is
     * always there to delete.
     */
    public static String getFullNameByFullNumber(String fullnumber, Map<String,String> ruleNumberNameMap){
        StringBuilder sb = new StringBuilder();
        String[] split = fullnumber.split(",");
        for (String number : split) {
            sb.append(ruleNumberNameMap.get(number)).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Groups rows by org id and value zone joined with "$", for example 100$entryentity. Within
     * each group paramfield maps to paramvaluesource. A repeated paramfield in the same group
     * keeps the last row's value.
     */
    public static Map<String, Map<String,String>> generateFieldSourceMap(DynamicObjectCollection collection){
        Map<String, Map<String,String>> result = new LinkedHashMap<>();
        for (DynamicObject obj : collection) {
            String key = obj.getLong("org") + "$" + obj.getString("valuezone");
            Map<String, String> numberFullnumber = result.computeIfAbsent(key, o -> new LinkedHashMap<>());
            numberFullnumber.put(obj.getString("paramfield"), obj.getString("paramvaluesource"));
        }
        return result;
    }

    /**
     * Returns every entity of the bill, the main entity included as the metadata lists it, keyed
     * by entity name with its locale display name as the value.
     */
    public static Map<String, String> getValueZoneInfoMap(String sourceBillNo) {
        MainEntityType mainEntityType = EntityMetadataCache.getDataEntityType(sourceBillNo);
        Map<String, String> result = new HashMap<>(mainEntityType.getAllEntities().size());
        for (Map.Entry<String, EntityType> entry : mainEntityType.getAllEntities().entrySet()) {
            result.put(entry.getKey(), entry.getValue().getDisplayName().getLocaleValue());
        }
        return result;
    }

    /**
     * Joins the model numbers returned for the given primary keys with commas. The length check
     * keeps an empty result as "" instead of failing on deleteCharAt.
     */
    public static String getNumberStrByPk(List<Object> pKs) {
        List<String> numbers = FahDispatchRuleDaoImpl.getModelNumberById(pKs);
        StringBuilder sb = new StringBuilder();
        for (String number : numbers) {
            sb.append(number).append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }
}
