/*
 * Builds an in-memory MainEntityType from a dynamic event-class record and a data model
 * configuration. The steps run in a fixed order: base info with an "id" Long key, then one
 * property per configured field chosen by its data type, then a default "org" property if no field
 * used that name. Basedata and assistant fields are bound to their referenced platform entities
 * through EntityMetadataCache, and assistant fields also need a bos_assistantdatagroup record. The
 * entity and the custom properties are marked dbIgnore.
 */
package kd.fi.v2.fah.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.CurrencyProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.OrgProp;
import kd.bos.entity.property.PKFieldProp;
import kd.bos.entity.property.TextProp;
import kd.bos.entity.property.UnitProp;
import kd.bos.entity.property.VarcharProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * 数据模型元数据工具类
 *
 */
public class DataModelMetaUtils {

    public static final String ENTITY_BOSORG = "bos_org";
    public static final String DEFAULT_ORG = "org";

    /**
     * 获取元数据实体，解析metadata动态表单类型元数据结构
     *
     * @param dyEventClass
     * @param extDatamodel
     * @return 无自定义字段集合时返回null
     */
    public static MainEntityType getEntityTypeForDyn(final DynamicObject dyEventClass, final DataModelCfg extDatamodel) {
        // The new entity is thrown away when the configuration has no collections, so the caller
        // gets null rather than an entity holding only the key.
        final MainEntityType entityType = new MainEntityType();
        if (extDatamodel.getCollections() == null || extDatamodel.getCollections().isEmpty()) {
            return null;
        }

        // The record's number becomes the entity name, and its name becomes the display name.
        final String number = dyEventClass.getString("number");
        final String displayName = dyEventClass.getString("name");

        initMetaEntityBaseInfo(entityType, number, displayName);

        registerMissingProperty(entityType, extDatamodel);

        // Must run after registerMissingProperty, so that a custom field numbered "org" stops the
        // default org property from being added.
        endInitMetaEntityBaseInfo(entityType);

        return entityType;
    }


    /**
     * 初始化元数据的基础信息
     *
     * @param entityType 元数据对象
     * @param number     元数据编码
     * @param displayName 元数据名称
     */
    private static void initMetaEntityBaseInfo(final MainEntityType entityType, final String number, final String displayName) {
        entityType.setName(number);
        entityType.setAppId("ai");
        entityType.setDisplayName(new LocaleString(displayName));
        entityType.setDbIgnore(true);
        // 主键属性
        final PKFieldProp idProp = new LongProp();
        // Key property: the name "id" is mapped to the alias "fid".
        idProp.setAlias("fid");
        idProp.setName("id");
        entityType.addProperty(idProp);

    }

    /**
     * 未定义组织字段时补充默认的组织属性
     *
     * @param entityType 元数据对象
     */
    private static void endInitMetaEntityBaseInfo(final MainEntityType entityType) {
        final DataEntityPropertyCollection properties = entityType.getProperties();
        // The lookup is by property name. Any property already named "org", whatever its type,
        // counts as present.
        final IDataEntityProperty defaultOrgProp = (IDataEntityProperty) properties.get(DEFAULT_ORG);
        if (defaultOrgProp != null) {
            return;
        }
        final OrgProp orgProp = new OrgProp();
        final MainEntityType orgType = EntityMetadataCache.getDataEntityType(ENTITY_BOSORG);
        orgProp.setComplexType(orgType);
        orgProp.setBaseEntityId(ENTITY_BOSORG);
        // The reference id property is named "org_Id", the same "_Id" suffix that
        // registerMissingProperty gives basedata fields.
        orgProp.setRefIdPropName("org_Id");
        final PKFieldProp idProp = new LongProp();
        idProp.setName("org_Id");
        orgProp.setRefIdProp(idProp);
        orgProp.setAlias("fid");
        orgProp.setName(DEFAULT_ORG);
        // The display name comes from ResManager under the key DataModelMetaUtils_0 in the
        // fi-ai-common project, with the literal as its default text.
        orgProp.setDisplayName(new LocaleString(ResManager.loadKDString("\u4e1a\u52a1\u5355\u5143",
                "DataModelMetaUtils_0", "fi-ai-common", new Object[0])));
        entityType.addProperty(orgProp);
    }

    private static void registerMissingProperty(final MainEntityType entityType, final DataModelCfg extDataModel) {
        DynamicProperty prop = null;

        // 初始化自定义字段
        for (final DataModelFieldCollection collection : (BaseMutableArrayMapStorage<?, DataModelFieldCollection>) (BaseMutableArrayMapStorage) extDataModel.getCollections()) {
            if (collection.getCollections() == null) {
                continue;
            }
            for (final DataModelFieldCfg field : (BaseMutableArrayMapStorage<?, DataModelFieldCfg>) (BaseMutableArrayMapStorage) collection.getCollections()) {
                prop = createProperty(field);
                // createProperty returns null for data types it does not handle, and those fields
                // are skipped without any error.
                if (null == prop) {
                    continue;
                }
                // Basedata aliases end in "id": a field numbered "customer" gets "fcustomerid",
                // while other types get "fcustomer".
                if (prop instanceof BasedataProp) {
                    prop.setAlias("f" + field.getNumber() + "id");
                } else {
                    prop.setAlias("f" + field.getNumber());
                }
                // This replaces any name set during creation, such as the group id given to
                // assistant properties.
                prop.setName(field.getNumber());
                prop.setDisplayName(new LocaleString(field.getName()));
                prop.setDbIgnore(true);
                entityType.addProperty(prop);
                // A basedata field also adds its reference id property to the entity, named after
                // the field plus "_Id" (for example "customer_Id").
                if (prop instanceof BasedataProp) {
                    final DynamicProperty refIdProp = (DynamicProperty) ((BasedataProp) prop).getRefIdProp();
                    refIdProp.setName(prop.getName() + "_Id");
                    entityType.addProperty(refIdProp);
                }
            }
        }


    }

    /**
     * 根据数据类型创建
     *
     * @param field
     * @return
     */
    private static DynamicProperty createProperty(DataModelFieldCfg field) {
        // String, Decimal, Date, BaseProp, AssistProp and Bool are mapped. Any other data type
        // leaves property null, and the cast returns null.
        Object property = null;
        DataValueTypeEnum dataType = field.getDataType();
        if (DataValueTypeEnum.String == dataType) {
            property = new TextProp();
        } else if (DataValueTypeEnum.Decimal == dataType) {
            property = new DecimalProp();
        } else if (DataValueTypeEnum.Date == dataType) {
            property = new DateProp();
        } else if (DataValueTypeEnum.BaseProp == dataType) {
            DynamicProperty basedataProp = new BasedataProp();
            // The subtype is chosen from the referenced entity, compared case-insensitively.
            if ("bd_measureunits".equalsIgnoreCase(field.getRefBaseProp())) {
                basedataProp = new UnitProp();
            } else if ("bd_currency".equalsIgnoreCase(field.getRefBaseProp())) {
                basedataProp = new CurrencyProp();
            }

            initBasedataProp((BasedataProp) basedataProp, field);
            property = basedataProp;
        } else if (DataValueTypeEnum.AssistProp == dataType) {

            AssistantProp atp = new AssistantProp();
            initAssistantProp(atp, field);
            property = atp;
        } else if (DataValueTypeEnum.Bool == dataType) {
            property = new BooleanProp();
        }
        return (DynamicProperty) property;
    }

    /**
     * 初始化辅助资料属性
     *
     * @param prop  整个表单辅助属性对象
     * @param field 游离域实体对象
     */
    private static void initAssistantProp(AssistantProp prop, DataModelFieldCfg field) {

        // Loads the assistant data group whose id is stored on the field. The group's id and
        // number drive the settings below.
        Long refAssistProp = field.getRefAssistProp();
        //辅助资料类别对象
        DynamicObject assistProp = BusinessDataServiceHelper.loadSingle(refAssistProp, "bos_assistantdatagroup");

        String pkValue = assistProp.getString("id");
        String typeId = assistProp.getString("number");
        //辅助资料明细平台元数据对象
        MainEntityType entityType = EntityMetadataCache.getDataEntityType("bos_assistantdata_detail");
        // All assistant fields refer to the shared detail entity bos_assistantdata_detail, and the
        // group value narrows which entries apply.
        prop.setComplexType(entityType); // 设置辅助资料是动态类型
        prop.setBaseEntityId("bos_assistantdata_detail");
        prop.setAsstTypeId(typeId);
        prop.setName(pkValue);

        PKFieldProp pkProp = null;

        // The reference key type follows the primary key of the referenced entity: a LongProp key
        // gives LongProp, anything else gives VarcharProp.
        if (entityType.getPrimaryKey() instanceof LongProp) {
            pkProp = new LongProp();
        } else {
            pkProp = new VarcharProp();
        }
        pkProp.setDbIgnore(true);
        prop.setRefIdProp(pkProp);
        prop.setDisplayProp(field.getName());

        prop.setAsstParentId(pkValue);
        // After these calls, both the parent id and the type id hold the group's id string.
        prop.setAsstTypeId(pkValue);


    }

    /**
     * 初始化基础资料字段
     *
     * @param prop
     * @param field
     */
    private static void initBasedataProp(BasedataProp prop, DataModelFieldCfg field) {
        // The referenced basedata entity number is resolved through the metadata cache, and its
        // primary key type decides the reference key type below.
        String baseEntityId = field.getRefBaseProp();
        MainEntityType entityType = EntityMetadataCache.getDataEntityType(baseEntityId);
        prop.setComplexType(entityType);
        prop.setBaseEntityId(baseEntityId);

        PKFieldProp pkProp = null;

        if (entityType.getPrimaryKey() instanceof LongProp) {
            pkProp = new LongProp();
        } else {
            pkProp = new VarcharProp();
        }
        pkProp.setDbIgnore(true);
        prop.setRefIdProp(pkProp);
        // The field's display name is used as the display property.
        prop.setDisplayProp(field.getName());

    }


}
