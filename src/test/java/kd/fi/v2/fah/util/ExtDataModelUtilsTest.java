/*
 * Checks ExtDataModelUtils.validateCanSave on DataModelCfg objects built by the model and field
 * helpers. One test stores a published model with a Decimal field and a data table row that points
 * at the model. It then validates a new version that sends the field as String. The other tests
 * build faulty configs and check the order and text of the returned messages. model always yields
 * version 2 with one entry group "entry|e1", and field always adds a maxlength prop of 50.
 */
package kd.fi.v2.fah.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

/**
 * D10: save checks of an extended data model.
 */
class ExtDataModelUtilsTest {

    @Test
    void aModelWithImportedDataMayNotChangeTheTypeOfAFieldOfItsPublishedVersion() {
        DynamicObject model = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        model.set("number", "m_used");
        model.set("name", "已用模型");
        model.set("version", 1);
        model.set("ispublished", true);
        SaveServiceHelper.save(new DynamicObject[]{model});
        // The model is saved twice because its master id must be its own primary key, which exists
        // only after the first save.
        model.set("masterid", model.getPkValue());
        SaveServiceHelper.save(new DynamicObject[]{model});
        DynamicObject group = BusinessDataServiceHelper.newDynamicObject("fah_ext_model_fldgrp");
        group.set("model", model.getPkValue());
        // The group has the same number, parent, level and type as the one model() builds, so the
        // validated field amt is compared with this stored one.
        group.set("number", "entry|e1");
        group.set("name", "明细");
        group.set("parent", 1L);
        group.set("level", 1);
        group.set("groupseq", 1);
        group.set("grouptype", "entry");
        DynamicObject stored = group.getDynamicObjectCollection("fieldentry").addNew();
        stored.set("number", "amt");
        stored.set("name", "金额");
        // The stored type is Decimal, while the version being validated sends amt as String, which
        // is the type change being refused.
        stored.set("datatype", "Decimal");
        stored.set("props", "{\"scale\":\"2\"}");
        SaveServiceHelper.save(new DynamicObject[]{group});
        // A data table for m_used holding a row with this model's id gives the model imported
        // data.
        DB.execute(FAHCommonConstant.AI, "create table t_fah_extdata_m_used (fid BIGINT, fmodelid BIGINT)");
        DB.execute(FAHCommonConstant.AI, "insert into t_fah_extdata_m_used values (1, ?)", new Object[]{model.getPkValue()});

        DataModelCfg toSave = model("m_used", "已用模型", (Long) model.getPkValue(),
                field("amt", "金额", DataValueTypeEnum.String, "amt"));

        // Exactly one message is expected, and it ends with CRLF.
        assertEquals(List.of("模型已接入外部数据，无法更改字段“amt”的类型。\r\n"), ExtDataModelUtils.validateCanSave(toSave));
    }

    @Test
    void structuralFaultsAreReportedBeforeAnyStoredStateIsRead() {
        // Each fault feeds a separate message: a number starting with a digit, a preset field
        // number, an api field e1 matching the group suffix, and a BaseProp whose entity does not
        // exist.
        DataModelCfg toSave = model("9bad", "坏模型", 0L, field("billstatus", "状态", DataValueTypeEnum.String, "e1"),
                field("cust", "客户", DataValueTypeEnum.BaseProp, "cust"));
        toSave.get("entry|e1").get("cust").setRefBaseProp("no_such_entity");

        List<String> errors = ExtDataModelUtils.validateCanSave(toSave);

        assertTrue(errors.get(0).startsWith("模型编码仅支持字母开头"), errors.toString());
        String groupErrors = errors.get(1);
        // Row numbers follow seq order from 1: billstatus has seq 0 and is row 1, and cust is row
        // 2.
        assertTrue(groupErrors.contains("第1行，billStatus编码为系统预置字段"), groupErrors);
        assertTrue(groupErrors.contains("第2行，“客户”绑定的基础资料不存在"), groupErrors);
        assertTrue(errors.get(2).contains("存在分组编码和接口字段编码重复：【e1】"), errors.toString());
    }

    @Test
    void aFieldLeftWithoutANumberIsReportedAsUnfilled() {
        // A null field number is reported as a required field left empty on row 1.
        List<String> errors = ExtDataModelUtils.validateCanSave(model("m_nonum", "无编码", 0L,
                field(null, "金额", DataValueTypeEnum.String, "amt")));
        assertTrue(errors.get(0).contains("第1行，存在必填字段未填"), errors.toString());
    }

    private static DataModelCfg model(String number, String name, Long masterId, DataModelFieldCfg... fields) {
        DataModelCfg cfg = new DataModelCfg();
        cfg.setNumber(number);
        cfg.setName(name);
        cfg.setMasterId(masterId);
        cfg.setVersion(2);
        DataModelFieldCollection group = new DataModelFieldCollection();
        group.setNumber("entry|e1");
        group.setName("明细");
        group.setParentId(1L);
        group.setGroupLevel(1);
        group.setGroupSeq(1);
        group.setGroupType(DefaultDataFieldGroupEnum.ENTRY);
        BaseMutableArrayMapStorage<String, DataModelFieldCfg> fieldStorage = new BaseMutableArrayMapStorage<>();
        for (DataModelFieldCfg field : fields) {
            // Seq is the storage size before adding, so fields are numbered 0, 1 and so on in
            // argument order.
            field.setSeq(fieldStorage.size());
            fieldStorage.add(field);
        }
        group.setCollections(fieldStorage);
        BaseMutableArrayMapStorage<String, DataModelFieldCollection> groups = new BaseMutableArrayMapStorage<>();
        groups.add(group);
        cfg.setCollections(groups);
        return cfg;
    }

    private static DataModelFieldCfg field(String number, String name, DataValueTypeEnum type, String apiField) {
        DataModelFieldCfg field = new DataModelFieldCfg();
        field.setNumber(number);
        field.setName(name);
        field.setDataType(type);
        field.setApifield(apiField);
        BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props = new BaseMutableArrayMapStorage<>();
        props.add(new DataModelFieldPropCfg("maxlength", "50"));
        field.setProps(props);
        return field;
    }
}
