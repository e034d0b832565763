/*
 * Moves dynamic value-extraction settings between the DynamicExtractFieldValueSetData model and
 * the fah_dynextfld_valset entity, and lists which source-bill fields a page field may choose
 * from. Loading reads the header flags, then each valuesetentry row and its nested mapentry rows
 * into value sets and their entries, in stored order. Saving builds fresh entity objects of the
 * same shape from the model and saves them all in one call. Enum values are stored by constant
 * name and read back through valueOf. The field list looks up the allowed property type by
 * "page.field" in PAGE_FIELD_PROP_TYPES and filters the header or the named entry by that type.
 */
package kd.fi.v2.fah.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.form.field.ComboItem;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetEntry;

/**
 * 动态取值配置(fah_dynextfld_valset)的读写，及取值字段的可选范围
 */
public class ExtractFieldUtils {

    /**
     * Entity key used for both loading and saving, so the two methods always address the same
     * records.
     */
    private static final String VALSET = "fah_dynextfld_valset";

    /**
     * 页面字段("页面.字段")可选的来源单据字段类型
     */
    private static final Map<String, Class<?>> PAGE_FIELD_PROP_TYPES = new HashMap<>();

    static {
        // Only page fields registered here get any candidates; a key is the page key and the field
        // key joined by a dot, the same way getEntityFieldFromSourcePageAndField builds it.
        PAGE_FIELD_PROP_TYPES.put("fah_regbill.srcbillorgfield", OrgProp.class);
        PAGE_FIELD_PROP_TYPES.put("fah_regbill.srcbilldatefield", DateProp.class);
    }

    /**
     * 按id加载取值配置；id为空或0、或没有该配置时返回null
     */
    public static DynamicExtractFieldValueSetData loadDynamicExtractFieldValueSetData(Long id) {
        if (id == null || id == 0L) {
            return null;
        }
        // The id filter matches at most one header; the loops below read its entry rows from this
        // loaded object.
        DynamicObject valSet = BusinessDataServiceHelper.loadSingle(VALSET, new QFilter[] {new QFilter("id", "=", id)});
        if (valSet == null) {
            return null;
        }
        DynamicExtractFieldValueSetData data = new DynamicExtractFieldValueSetData();
        // The entity id becomes the branch id, and saving writes the branch id back as the id, so
        // a load followed by a save targets the same record.
        data.setBranchId(valSet.getLong("id"));
        data.setRuleId(valSet.getLong("rule"));
        data.setAsstAct(valSet.getBoolean("asstact"));
        data.setMultiBranch(valSet.getBoolean("multibranch"));
        data.setNeedRetrieveFromParent(valSet.getBoolean("retrieveparent"));
        // Each valuesetentry row becomes one value set, with its own mapentry rows nested under
        // it, so the model mirrors the two entry levels.
        for (DynamicObject row : valSet.getDynamicObjectCollection("valuesetentry")) {
            DynamicExtractFieldValueSet valueSet = new DynamicExtractFieldValueSet();
            valueSet.setGetValueType(extractType(row.getString("getvaluetype")));
            valueSet.setTextValue(row.getString("textvalue"));
            valueSet.setRefPropValue(row.getLong("refpropvalue"));
            valueSet.setDateValue(row.getDate("datevalue"));
            valueSet.setExpressionValue(row.getString("expressionvalue"));
            String mappingType = row.getString("mappingtype");
            // A blank mapping type means none; any other text must be an exact MappingTypeEnum
            // constant name after trimming, or valueOf throws IllegalArgumentException.
            valueSet.setMappingType(StringUtils.isBlank(mappingType) ? null : MappingTypeEnum.valueOf(mappingType.trim()));
            valueSet.setMappingGroupId(row.getLong("mappinggroupid"));
            valueSet.setAsstActId(row.getLong("asstactid"));
            valueSet.setAsstActName(row.getString("asstactname"));
            // A config object is built for every row, even when both the field number and the
            // source field are empty.
            valueSet.setDynExtFieldCfg(new DynamicExtractFieldCfg(row.getString("fieldnumber"), row.getString("sourcefield")));
            for (DynamicObject mapRow : row.getDynamicObjectCollection("mapentry")) {
                DynamicExtractFieldValueSetEntry entry = new DynamicExtractFieldValueSetEntry();
                entry.setMappingId(mapRow.getLong("mappingid"));
                entry.setParam(mapRow.getString("param"));
                entry.setGetValueType(extractType(mapRow.getString("getvaluetype")));
                entry.setTextValue(mapRow.getString("textvalue"));
                entry.setRefPropValue(mapRow.getLong("refpropvalue"));
                entry.setDateValue(mapRow.getDate("datevalue"));
                entry.setExpressionValue(mapRow.getString("expressionvalue"));
                valueSet.getFieldValueSetEntry().add(entry);
            }
            data.getFieldValueSetList().add(valueSet);
        }
        return data;
    }

    /**
     * 保存取值配置：按各自的id新增或覆盖(取值设置整体重写)
     */
    public static void saveExtractFieldValueSet(List<DynamicExtractFieldValueSetData> values) {
        // An empty list still ends in a save call with an empty array.
        List<DynamicObject> saveList = new ArrayList<>(values.size());
        for (DynamicExtractFieldValueSetData data : values) {
            // Each record is built new rather than loaded, so every flag and every row is taken
            // from the model; rows absent from the model are not kept.
            DynamicObject valSet = BusinessDataServiceHelper.newDynamicObject(VALSET);
            // Carrying the branch id as the id is what lets the save overwrite an existing record
            // instead of adding a separate one.
            valSet.set("id", data.getBranchId());
            valSet.set("rule", data.getRuleId());
            valSet.set("asstact", data.isAsstAct());
            valSet.set("multibranch", data.isMultiBranch());
            valSet.set("retrieveparent", data.isNeedRetrieveFromParent());
            DynamicObjectCollection rows = valSet.getDynamicObjectCollection("valuesetentry");
            for (DynamicExtractFieldValueSet valueSet : data.getFieldValueSetList()) {
                DynamicObject row = rows.addNew();
                // Enums are written by name(), the form that extractType and
                // MappingTypeEnum.valueOf read back; a null enum stays null.
                row.set("getvaluetype", valueSet.getGetValueType() == null ? null : valueSet.getGetValueType().name());
                row.set("textvalue", valueSet.getTextValue());
                row.set("refpropvalue", valueSet.getRefPropValue());
                row.set("datevalue", valueSet.getDateValue());
                row.set("expressionvalue", valueSet.getExpressionValue());
                row.set("mappingtype", valueSet.getMappingType() == null ? null : valueSet.getMappingType().name());
                row.set("mappinggroupid", valueSet.getMappingGroupId());
                row.set("asstactid", valueSet.getAsstActId());
                row.set("asstactname", valueSet.getAsstActName());
                // A missing field config leaves both columns null; loading later wraps those two
                // nulls in a new config object.
                DynamicExtractFieldCfg fieldCfg = valueSet.getDynExtFieldCfg();
                row.set("fieldnumber", fieldCfg == null ? null : fieldCfg.getNumber());
                row.set("sourcefield", fieldCfg == null ? null : fieldCfg.getSourceField());
                DynamicObjectCollection mapRows = row.getDynamicObjectCollection("mapentry");
                for (DynamicExtractFieldValueSetEntry entry : valueSet.getFieldValueSetEntry()) {
                    DynamicObject mapRow = mapRows.addNew();
                    mapRow.set("mappingid", entry.getMappingId());
                    mapRow.set("param", entry.getParam());
                    mapRow.set("getvaluetype", entry.getGetValueType() == null ? null : entry.getGetValueType().name());
                    mapRow.set("textvalue", entry.getTextValue());
                    mapRow.set("refpropvalue", entry.getRefPropValue());
                    mapRow.set("datevalue", entry.getDateValue());
                    mapRow.set("expressionvalue", entry.getExpressionValue());
                }
            }
            saveList.add(valSet);
        }
        // Every record goes to the service in a single save call.
        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
    }

    /**
     * 来源单据(billType)中可供页面字段选择的字段：单据头(entryNumber为空)或该单据体上类型相符的字段，
     * 值为字段标识，标题为字段名称；页面字段没有登记可选类型时为空
     */
    public static List<ComboItem> getEntityFieldFromSourcePageAndField(String sourcePage, String sourcePageField,
        String billType, String entryNumber) {
        List<ComboItem> result = new ArrayList<>();
        // Example: page fah_regbill with field srcbilldatefield finds DateProp, so only date
        // fields of the bill qualify.
        Class<?> propType = PAGE_FIELD_PROP_TYPES.get(sourcePage + "." + sourcePageField);
        // An unregistered page field or a blank bill type returns the empty list without loading
        // any metadata.
        if (propType == null || StringUtils.isBlank(billType)) {
            return result;
        }
        MainEntityType billMainType = MetadataServiceHelper.getDataEntityType(billType);
        // An entry key that is not among the bill's entities gives null, and with it the empty
        // list below.
        EntityType entityType = StringUtils.isBlank(entryNumber) ? billMainType : billMainType.getAllEntities().get(entryNumber);
        if (entityType == null) {
            return result;
        }
        for (IDataEntityProperty property : entityType.getFields().values()) {
            // isInstance also accepts subclasses of the registered property type.
            if (propType.isInstance(property)) {
                // The item shows the field's display name and stores its key.
                result.add(new ComboItem(property.getDisplayName(), property.getName()));
            }
        }
        return result;
    }

    /**
     * Shared by value-set rows and mapping rows: blank means no extract type; otherwise the
     * trimmed text must be an ExtractTypeEnum constant name.
     */
    private static ExtractTypeEnum extractType(String name) {
        return StringUtils.isBlank(name) ? null : ExtractTypeEnum.valueOf(name.trim());
    }
}
